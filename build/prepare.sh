#!/usr/bin/env bash
# Android side of the build, run by Maven in generate-sources (see pom.xml):
#  1. unpack each AAR of target/aar: classes into target/classes, resources beside it;
#  2. Debian's aapt makes R (app and libraries) and the resource package target/resources.ap_;
#  3. the compiled set: the files named in build/sources/*.txt are copied to target/app-src;
#  4. Robolectric's test_config.properties points at the manifest and the resource package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
WIP=${2:-}
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

res_args=()
packages=()
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
    # Debian's aapt (v1) does not know the <id> tag of newer libraries
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
  -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  --extra-packages "$extra" \
  -I $FRAMEWORK \
  -F $T/resources.ap_

rm -rf $T/app-src && mkdir -p $T/app-src
cat build/sources/*.txt $WIP | sed -e 's/#.*//' -e 's/[[:space:]]*$//' | { grep -v '^$' || true; } | sort -u |
  (cd src/main/java && xargs -r cp --parents -t "$T/app-src")

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=org.ixraro.jstock.gui
PROPS
