/*
 * Lets the user supply an image of one document (a photo ID or a proof of address) as a single
 * step of a Stepper wizard, and reports to the hosting wizard activity whether that image is
 * ready. Tapping upload builds a chooser that offers camera and gallery apps. The result handler
 * turns the returned data into imageUri, asks for storage permission if the file cannot be opened,
 * and then calls updateImagePreview. Two pieces of state work together: the imageUri field, which
 * is saved and restored, and the image view's tag, which is set only after a load succeeds.
 * hasImage, getImageUri and the verification method read only the tag, so the next and complete
 * buttons turn on only after a successful load.
 */
package org.ixraro.jstock.gui.trading.add_document;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ixraro.jstock.backup.UriFileResolver;
import org.ixraro.jstock.file.StreamUtils;
import org.ixraro.jstock.gui.FeedbackDialogFragment;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;

public class AddDocumentStepFragment extends Fragment implements Step {
  /**
   * Orders candidate activity intents by their component class name so that the chooser target,
   * which is taken from the end of the sorted list, is predictable.
   */
  private static class IntentPriorityComparator implements Comparator {

    /**
     * Rank per activity class name; lower values sort earlier.
     */
    private static Map<String, Integer> priorities = new HashMap<String, Integer>();
    static {
      priorities.put("com.android.camera.activity.CaptureActivity", 0);
      priorities.put("com.google.android.apps.photos.picker.external.ExternalPickerActivity", 1);
      priorities.put("com.android.documentsui.DocumentsActivity", 4);        
    }
    
    // Unknown class names are ranked after all known ones.
    private int getPriority(String className) {
      final Integer priority = priorities.get(className);
      if (priority == null) {
        // With three entries this returns 3, so an unknown activity sorts after the camera (0) and
        // the photo picker (1) but before the documents UI (4).
        return priorities.size();
      }
      return priority;
    }    
    
    public int compareIntents(Intent lhs, Intent rhs) {
      // Every intent passed in has its component set by createChooserIntent, so getComponent is
      // non-null; the ranks are small non-negative ints, so the subtraction cannot overflow.
      final int priorityDiff = getPriority(lhs.getComponent().getClassName()) - getPriority(rhs.getComponent().getClassName());
      if (priorityDiff != 0) {
        return priorityDiff;
      }
      
      // Ties return 0, and Collections.sort is stable, so apps with equal rank keep the order in
      // which the package manager returned them.
      return 0;
    }
    
    @Override
    public int compare(Object lhs, Object rhs) {
      return compareIntents((Intent)lhs, (Intent)rhs);
    }
  }
  
  /**
   * Parcels itself as its constant name, so a Type survives being stored in a Bundle.
   */
  public enum Type implements Parcelable {
    PhotoID,
    ProofOfAddress;

    public static final Parcelable.Creator<Type> CREATOR = new Parcelable.Creator<Type>() {
      @Override
      public Type createFromParcel(Parcel in) {
        // valueOf throws IllegalArgumentException if the parcel holds a name that matches no
        // constant.
        return Type.valueOf(in.readString());
      }

      @Override
      public Type[] newArray(int size) {
        return new Type[size];
      }
    };

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.name());
    }
  }
  
  /**
   * Replaced by the value read from the arguments Bundle under "INTENT_EXTRA_TYPE".
   */
  private Type type = Type.PhotoID;

  private TextView uploadButton;
  private LinearLayout addDocumentLinearLayout;
  private CheckBox containsProofOfAddressCheckBox;
  private ImageView imageView;
  
  private int snackbarActionTextColor;
  private int autorenewIcon;

  public static AddDocumentStepFragment newInstance(Type type) {
    AddDocumentStepFragment fragment = new AddDocumentStepFragment();
    Bundle args = new Bundle();
    args.putParcelable("INTENT_EXTRA_TYPE", type);
    fragment.g(args);
    return fragment;
  }

  @Override
  public void a(Bundle savedInstanceState) {
    super.a(savedInstanceState);
    this.type = (Type)k().getParcelable("INTENT_EXTRA_TYPE");
    readThemeAttributes(p());
    
    // Only imageUri is restored, not the view tag, so the preview has to be reloaded from this
    // value before hasImage can become true again.
    if (savedInstanceState != null) {
      imageUri = savedInstanceState.getParcelable(IMAGE_URI_KEY);
    }
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.trading_add_document_step_fragment, container, false);

    TextView textView = (TextView)view.findViewById(R.id.text_view);
    this.uploadButton = (TextView)view.findViewById(R.id.button);
    this.addDocumentLinearLayout = (LinearLayout)view.findViewById(R.id.add_document_linear_layout);
    this.containsProofOfAddressCheckBox = (CheckBox)view.findViewById(R.id.contains_proof_of_address_check_box);
    this.imageView = (ImageView)view.findViewById(R.id.image_view);
    
    GuiUtils.applyTypeface(textView, GuiUtils.defaultTypeface);
    GuiUtils.applyTypeface(this.uploadButton, GuiUtils.defaultTypeface);
    GuiUtils.applyTypeface(this.containsProofOfAddressCheckBox, GuiUtils.defaultTypeface);
    
    textView.setText(getDescription());
    
    this.uploadButton.setText(getUploadButtonText());
    this.uploadButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        pickImage();
      }
    });
    // Runs after the views are bound, so an imageUri that was restored earlier is shown again and
    // the buttons are refreshed.
    updateImagePreview();
    
    this.imageView.setOnClickListener(new View.OnClickListener() {      
      @Override
      public void onClick(View view) {
        // The tag is a Uri only after a successful load, so tapping an empty preview or a failed
        // one does nothing.
        final Object tag = imageView.getTag();
        if (tag instanceof Uri) {
          Uri uri = (Uri)tag;
          Intent intent = new Intent(n(), ImageViewFragmentActivity.class);
          Bundle bundle = new Bundle();
          bundle.putParcelable("IMAGE_URI", uri);
          intent.putExtras(bundle);
          a(intent);
        }
      }
    });

    this.containsProofOfAddressCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {      
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((AddDocumentWizardFragmentActivity)p()).resetSteps(isChecked);
      }
    });
    
    return view;
  }

  @Override
  public void b() {
    GuiUtils.setAnalyticsScreen(p(), "AddDocumentStepFragment " + type);
    // Sends the current hasImage state to the wizard's next and complete buttons again.
    updateNextStep();
    updatePreviousStep();
  }

  @Override
  public void e(Bundle outState) {
    super.e(outState);
    outState.putParcelable(IMAGE_URI_KEY, imageUri);
  }  
  
  @Override
  public VerificationError D_() {
    // Returns an error object while no image has loaded and null once one has, so this step blocks
    // progress until the load callback sets the tag.
    if (!hasImage()) {
      return new VerificationError("");
    }
    
    return null;
  }
  
  @Override
  public void a(VerificationError error) {
  }
  
  public boolean hasImage() {
    // Depends on the tag rather than on imageUri, so a chosen image that has not loaded yet, or
    // that failed to load, counts as absent.
    return imageView.getTag() instanceof Uri;
  }
  
  public boolean isProofOfAddressChecked() {
    return this.containsProofOfAddressCheckBox.isChecked();
  }
  
  public Uri getImageUri() {
    // Returns null when no image has loaded, because casting a null tag does not throw.
    return (Uri)imageView.getTag();
  }
  
  /**
   * Changes only whether the controls are enabled; the tag, and therefore hasImage, is left
   * unchanged.
   */
  public void setControlsEnabled(boolean enabled) {
    this.imageView.setEnabled(enabled);
    this.uploadButton.setEnabled(enabled);
    this.containsProofOfAddressCheckBox.setEnabled(enabled);
  }
  
  @Override
  public int c() {
    return 1;
  }
  
  @Override
  public int d() {
    return 1;
  }  
  
  private static final String IMAGE_URI_KEY = "IMAGE_URI_KEY";
  /**
   * The last captured or picked image, which can be set before its preview loads; it is cleared to
   * null when storage permission is denied.
   */
  private Uri imageUri;


  /**
   * Returns true when the file behind the image cannot be read, meaning the caller must check
   * storage permission, and false when it opens. It resolves the imageUri field, so that field
   * must already hold the new value.
   */
  private boolean isReadable(Uri uri) {
    final String path;
    try {
      path = UriFileResolver.getPath(n(), imageUri);
    } catch (SecurityException exp) {
      Log.e("AddDocumentStepFragment", "", exp);
      // Assume that, this URI is not readable. Notify user that necessary
      // permission is required.
      return true;
    }

    // Stays false if the file opens; any failure to open it, including a null path, sets it to
    // true.
    boolean isReadable = false;
    
    FileInputStream fileInputStream = null;
    try {
      fileInputStream = new FileInputStream(path);
    } catch (Exception exp) {
      isReadable = true;
    } finally {
      StreamUtils.close(fileInputStream);
    }
    
    return isReadable;
  }

  private void updateImagePreview() {
    final Uri imageUri = this.imageUri;
    boolean showAddDocumentLinearLayout = false;

    if (imageUri != null) {
      // The layout is hidden only when the file cannot be opened and permission has not been
      // granted; a file that opens is shown whether or not permission was granted.
      if (isReadable(imageUri) && android.support.v4.a.b_2.b(n(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        showAddDocumentLinearLayout = false;
      } else {
        showAddDocumentLinearLayout = true;
      }
    } 
    
    // Clears the tag before loading, so the previous image stops counting and the buttons turn off
    // while the new one loads.
    this.imageView.setImageURI(null);
    this.imageView.setTag(null);
    updateNextStep();
    updatePreviousStep();    
    
    if (!showAddDocumentLinearLayout) {
      addDocumentLinearLayout.setVisibility(View.GONE);
      return;
    }

    // The proof-of-address checkbox appears only on the photo ID step.
    if (this.type == Type.PhotoID) {
      this.containsProofOfAddressCheckBox.setVisibility(View.VISIBLE);
    }
    else {
      this.containsProofOfAddressCheckBox.setVisibility(View.GONE);
    }

    this.addDocumentLinearLayout.setVisibility(View.VISIBLE);

    this.imageView.setImageURI(null);
    
    // Loads the image into the preview; the tag is set only from the callback's no-argument
    // method, which keeps hasImage false until then.
    Picasso.b().a(imageUri).
        a(autorenewIcon).
        a(this.imageView, new Callback() {
          @Override
          public void a() {
            // Stores the current value of the imageUri field and then enables the wizard buttons.
            imageView.setTag(AddDocumentStepFragment.this.imageUri);
            updateNextStep();
            updatePreviousStep();         
          }

          @Override
          public void a(Exception e) {
            imageView.setTag(null);
          }
        });
  }

  private void updateNextStep() {
    AddDocumentWizardFragmentActivity activity = (AddDocumentWizardFragmentActivity) p();
    activity.updateNextButton(this.hasImage());
  }

  private void updatePreviousStep() {
    AddDocumentWizardFragmentActivity activity = (AddDocumentWizardFragmentActivity) p();
    activity.updateCompleteButton(this.hasImage());
  }


  /**
   * If no activity can take or pick an image, an error snackbar is shown instead.
   */
  private void pickImage() {
    final Intent chooserIntent = createChooserIntent();
    if (chooserIntent == null) {
      showUploadErrorSnackbar();
      return;
    }
    // Request code 24 sends the result to the REQUEST_CODE_TAKE_OR_UPLOAD_DOCUMENT_IMAGE branch of
    // the result handler.
    startActivityForResult(chooserIntent, REQUEST_CODE_TAKE_OR_UPLOAD_DOCUMENT_IMAGE);
  }

  private Intent createChooserIntent() {
    Set<String> packageNames = new HashSet<String>();
    // Null when the external cache directory is unavailable; the camera intents are then sent
    // without EXTRA_OUTPUT.
    final Uri imageUri = getCaptureUri();
    // List of intents into which we will sort.
    List<Intent> intentList = new ArrayList<Intent>();

    final PackageManager packageManager = n().getPackageManager();
    
    {
      final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      final List<ResolveInfo> captureListResInfo = packageManager.queryIntentActivities(captureIntent, 0);
      for (ResolveInfo resolveInfo : captureListResInfo) {
        final Intent intent = new Intent(captureIntent);

        String pn = resolveInfo.activityInfo.packageName;
        intent.setComponent(new ComponentName(pn, resolveInfo.activityInfo.name));
        intent.setPackage(pn);
        if (imageUri != null) {
          intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        
        // The set holds class names, and the first entry added wins, so a camera activity takes
        // priority over a gallery activity that has the same class.
        if (packageNames.add(intent.getComponent().getClassName())) {
          intentList.add(intent);
        }      
      }
    }
    
    final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
    galleryIntent.setType("image/*");
    
    final List<ResolveInfo> galleryListResInfo = packageManager.queryIntentActivities(galleryIntent, 0);
    //Loop through those gallery intents and add to our list.
    for (ResolveInfo resolveInfo : galleryListResInfo) {
      final Intent intent = new Intent(galleryIntent);

      String pn = resolveInfo.activityInfo.packageName;             
      intent.setComponent(new ComponentName(pn, resolveInfo.activityInfo.name));
      intent.setPackage(pn);
      
      if (packageNames.add(intent.getComponent().getClassName())) {
        intentList.add(intent);
      }
    }      
    
    // Null only when neither the capture query nor the image query resolves to any activity.
    if (intentList.isEmpty()) {
      return null;
    }
    
    Collections.sort(intentList, new IntentPriorityComparator());
    
    // The last intent after sorting becomes the chooser target. For example, with the camera (0),
    // the photo picker (1) and the documents UI (4), the documents UI is the target and the other
    // two go into EXTRA_INITIAL_INTENTS.
    Intent galleryIntent2 = intentList.get(intentList.size() - 1);
    intentList.remove(galleryIntent2);
    
    // Take the last one, and put the rest to EXTRA_INITIAL_INTENTS.
    final Intent chooserIntent = Intent.createChooser(galleryIntent2, getSelectTitle());
    
    // Add the other intents
    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));
    
    return chooserIntent;
  }
  
  /**
   * Shown after a permission request is denied; its action opens the app's permission settings
   * through GuiUtils.
   */
  private void showPermissionSnackbar() {
    Snackbar mySnackbar = Snackbar.a(p().findViewById(R.id.content), R.string.grant_storage_permission_to_upload, 0);
    mySnackbar.e(snackbarActionTextColor);
    mySnackbar.a(R.string.permissions, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        GuiUtils.openPermissionSettings(n());
      }
    });
    mySnackbar.b();
  }
  
  /**
   * Shown when no image activity exists; its help action opens a feedback dialog in this
   * fragment's fragment manager.
   */
  private void showUploadErrorSnackbar() {
    Snackbar mySnackbar = Snackbar.a(p().findViewById(R.id.content), R.string.unable_to_upload, 0);
    mySnackbar.e(snackbarActionTextColor);
    mySnackbar.a(R.string.help, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FragmentManager fm = AddDocumentStepFragment.this.r();
        FeedbackDialogFragment.newInstance(R.string.help, R.string.enter_your_help_message, R.string.we_will_get_back_to_you_soonest)
            .a(fm, "FEEDBACK_DIALOG_FRAGMENT");        
      }
    });
    mySnackbar.b();
  }  
  
  /**
   * Handles the answer to the storage permission request made with code 2; other request codes are
   * ignored.
   */
  public void a(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CODE_ASK_PERMISSIONS_READ_EXTERNAL_STORAGE: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          updateImagePreview();
        } else {
          // Permission denied. Clear the selected image.
          if (!a(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionSnackbar();
          }
          // Clearing the URI before updateImagePreview hides the document layout and leaves both
          // wizard buttons off.
          imageUri = null;
          updateImagePreview();
        }
        break;
      }
    }
  }
  
  @Override
  public void a(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case REQUEST_CODE_TAKE_OR_UPLOAD_DOCUMENT_IMAGE: {
        if (resultCode == Activity.RESULT_OK) {
          // Assigned before isReadable runs, because isReadable reads this field.
          imageUri = resolveResultUri(data);
          // True here means the file could not be opened, so permission may be needed before the
          // preview can load.
          if (isReadable(imageUri)) {
            if (android.support.v4.a.b_2.b(n(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
              // When a(...) is true, a rationale dialog is shown first; its yes button and its
              // cancel listener both issue the same permission request with code 2.
              if (a(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(n());
                final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    a(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_CODE_ASK_PERMISSIONS_READ_EXTERNAL_STORAGE);
                  }
                };
                builder.b(R.string.get_read_external_storage_permission_rationale_upload)
                .a(true)
                .a(android.R.string.yes, onClickListener)
                .a(new DialogInterface.OnCancelListener() {
                  @Override
                  public void onCancel(DialogInterface dialog) {
                    a(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            REQUEST_CODE_ASK_PERMISSIONS_READ_EXTERNAL_STORAGE);
                  }
                });

                builder.b().show();

              } else {
                a(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PERMISSIONS_READ_EXTERNAL_STORAGE);
              }
            } else {
              updateImagePreview();
            }
          } else {
            // The file opened, so the preview loads without checking permission.
            updateImagePreview();
          }
        }
        break;
      }
      default: {
        // Request codes this fragment does not handle are passed to the superclass.
        super.a(requestCode, resultCode, data);
      }
      
    }
  }
  
  /**
   * A result is treated as a camera capture when the data is null, when it carries no data URI, or
   * when its action is ACTION_IMAGE_CAPTURE. In those cases the fixed capture file is used;
   * otherwise the returned content URI is used.
   */
  private Uri resolveResultUri(Intent data) {
    Uri uri = null;
    boolean isCamera = true;
    if (data != null && data.getData() != null) {
      final String action = data.getAction();
      isCamera = (action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE));
    }
    
    if (isCamera) {
      uri = getCaptureUri();
    } else {
      // Data is non-null on this path, because isCamera becomes false only inside the
      // data-not-null branch.
      uri = data.getData();
    }  
    return uri;
  }
  
  private Uri getCaptureUri() {
    final File file = getCaptureFile(this.type);
    if (file == null) {
      return null;
    }
    return Uri.fromFile(file);
  }
  
  /**
   * Builds one fixed file per type in the external cache directory, for example
   * <cache>/PhotoID.jpeg, so each capture overwrites the previous one. Returns null when that
   * directory is unavailable.
   */
  public static File getCaptureFile(Type type) {
    File externalCacheDir = JStockApplication.instance.getExternalCacheDir();
    if (externalCacheDir == null) {
      return null;
    }
    return new File(externalCacheDir.getPath(), type.name() + ".jpeg");
  }
  
  private String getDescription() {
    if (this.type == Type.PhotoID) {
      return a(R.string.a_valid_govenment_issued_photo_id);
    }
    else if (this.type == Type.ProofOfAddress) {
      return a(R.string.a_utility_bill_or_phone_bill);
    }
    else {
      assert(false);
      return null;
    }    
  }
  
  private String getUploadButtonText() {
    if (this.type == Type.PhotoID) {
      return a(R.string.upload_photo_id);
    }
    else if (this.type == Type.ProofOfAddress) {
      return a(R.string.upload_proof_of_address);
    }
    else {
      assert(false);
      return null;
    }
  }
    
  private String getSelectTitle() {
    if (this.type == Type.PhotoID) {
      return a(R.string.select_photo_id);
    }
    else if (this.type == Type.ProofOfAddress) {
      return a(R.string.select_proof_of_address);
    }
    else {
      assert(false);
      return null;
    }
  }  
  
  /**
   * Reads both values through one TypedValue: the resolved color data for the snackbar action and
   * the resource id of the placeholder icon used while the preview loads.
   */
  private void readThemeAttributes(Context context) {
    TypedValue typedValue = new TypedValue();
    Resources.Theme theme = context.getTheme();

    theme.resolveAttribute(R.attr.snackbarActionTextColor, typedValue, true);
    snackbarActionTextColor = typedValue.data;
    
    theme.resolveAttribute(R.attr.autorenewIcon, typedValue, true);
    autorenewIcon = typedValue.resourceId;    
  }  
  
  @Override
  public void f() {
    super.f();
  }

  /**
   * The two codes keep the image result and the permission result apart in their separate
   * handlers.
   */
  private static final int REQUEST_CODE_TAKE_OR_UPLOAD_DOCUMENT_IMAGE = 24;
  private static final int REQUEST_CODE_ASK_PERMISSIONS_READ_EXTERNAL_STORAGE = 2;
}
