/*
 * Produces an HMAC-SHA1 signature for a request and returns it as padded Base64 text. sign builds
 * the key from the stored secret, gets the string to sign from the request holder and options,
 * runs the MAC over its UTF-8 bytes and hands the digest to encodeBase64. encodeBase64 is a
 * self-contained encoder that looks each 6-bit value up in Base64Codec.alphabet.
 */
package app.auth;

import com.android.billingclient.api.e0_2;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jb.d_2;

import app.signing.SigningRequestHolder;

import app.codec.Base64Codec;
import app.util.Utils;
import app.request.RequestOptions;

public final class Signer implements Serializable {
  public transient Base64Codec codec;
  
  /**
   * Encoded and joined with "&" to form the first half of the HMAC key in sign.
   */
  public String secret;
  
  // Base64 encoding with '=' padding
  public final String encodeBase64(byte[] data) {
    int bitLength = data.length * 8;
    int tailBits = bitLength % 24;
    int groupCount = bitLength / 24;
    // Each full 3-byte group yields 4 characters, and any 1 or 2 leftover bytes take one more
    // padded group; for example, 5 bytes give 40 bits, so groupCount is 1, tailBits is 16 and the
    // output is 8 characters.
    byte[] encoded = new byte[tailBits != 0 ? (groupCount + 1) * 4 : groupCount * 4];
    byte[] table = Base64Codec.alphabet;
    int group = 0;
    int out = 0;
    for (; group < groupCount; group++) {
      int offset = group * 3;
      byte first = data[offset];
      byte second = data[offset + 1];
      byte third = data[offset + 2];
      byte secondLow = (byte) (second & 0xf);
      byte firstLow = (byte) (first & 3);
      int firstHigh = first >> 2;
      // Java's >> sign-extends negative bytes, so the XOR clears the copied sign bits and keeps
      // the index in 0..63; a byte of -1 gives 0xFFFFFF3F, which the later byte cast turns into
      // 63.
      if ((first & ~0x7f) != 0) {
        firstHigh ^= 0xc0;
      }
      int secondHigh = second >> 4;
      if ((second & ~0x7f) != 0) {
        secondHigh ^= 0xf0;
      }
      byte thirdHigh = (byte) ((third & ~0x7f) == 0 ? third >> 6 : third >> 6 ^ 0xfc);
      encoded[out] = table[(byte) firstHigh];
      encoded[out + 1] = table[(byte) secondHigh | firstLow << 4];
      encoded[out + 2] = table[secondLow << 2 | thirdHigh];
      encoded[out + 3] = table[third & 0x3f];
      out += 4;
    }
    int offset = group * 3;
    // A tail of one byte emits two table characters and two '=' (ASCII 61); a tail of two bytes
    // emits three characters and one '='.
    if (tailBits == 8) {
      byte first = data[offset];
      byte firstLow = (byte) (first & 3);
      int firstHigh = first >> 2;
      encoded[out] = table[(byte) ((first & ~0x7f) != 0 ? firstHigh ^ 0xc0 : firstHigh)];
      encoded[out + 1] = table[firstLow << 4];
      encoded[out + 2] = 61;
      encoded[out + 3] = 61;
    } else if (tailBits == 16) {
      byte first = data[offset];
      byte second = data[offset + 1];
      byte secondLow = (byte) (second & 0xf);
      byte firstLow = (byte) (first & 3);
      int firstHigh = first >> 2;
      int secondHigh = second >> 4;
      byte secondHighByte = (byte) ((second & ~0x7f) != 0 ? secondHigh ^ 0xf0 : secondHigh);
      encoded[out] = table[(byte) ((first & ~0x7f) != 0 ? firstHigh ^ 0xc0 : firstHigh)];
      encoded[out + 1] = table[secondHighByte | firstLow << 4];
      encoded[out + 2] = table[secondLow << 2];
      encoded[out + 3] = 61;
    }
    return new String(encoded);
  }
  
  public final String sign(SigningRequestHolder requestHolder, RequestOptions requestOptions) throws d_2 {
    try {
      // The key is UTF-8 text made of two encoded parts joined by "&", and the second part is
      // always built from a null argument.
      byte[] keyBytes = (Utils.encode(this.secret) + "&" + Utils.encode((String)null)).getBytes("UTF-8");
      SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "HmacSHA1");
      Mac mac = Mac.getInstance("HmacSHA1");
      mac.init(secretKeySpec);
      // The string produced here is exactly what the MAC covers, and it is logged before signing.
      String str = new e0_2(requestHolder, requestOptions, 13).c();
      Utils.log("SBS", str);
      byte[] baseBytes = str.getBytes("UTF-8");
      // Both checked failures, a missing algorithm or key problem and an unsupported charset, are
      // rethrown wrapped in d_2.
      return encodeBase64(mac.doFinal(baseBytes)).trim();
    } catch (GeneralSecurityException generalSecurityException) {
      throw new d_2(generalSecurityException);
    } catch (UnsupportedEncodingException unsupportedEncodingException) {
      throw new d_2(unsupportedEncodingException);
    } 
  }
}
