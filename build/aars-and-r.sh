#!/bin/bash
# Unpacks each AAR, puts its classes beside the app's, and generates the R classes of the app and of
# every AAR, plus the binary resource package that Robolectric reads (run by Maven in generate-sources).
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/generated-sources/r $t/classes $t/aar-x $t/test-classes
res=(-S src/main/res)
pk=()
for a in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    # Debian's aapt is Android 10's: it reads <item type="id"> only, and no API 31 attributes.
    find "$d/res" -name "*.xml" -path "*values*" -exec sed -i -E "s#<id name=\"([^\"]*)\"[ ]*/>#<item type=\"id\" name=\"\\1\"/>#g" {} +
    find "$d/res" -name "*.xml" -exec sed -i "/android:lStar/d" {} +
    res+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pk+=("$p")
done
extra=$(IFS=:; echo "${pk[*]}")
# Debian's aapt doesn't know API 30's foreground service types (camera, microphone) either: its copy
# of the manifest goes without them; Robolectric reads the manifest itself.
mkdir -p $t/aapt
sed -E 's#android:foregroundServiceType="[^"]*"##' src/main/AndroidManifest.xml > $t/aapt/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --non-constant-id -J $t/generated-sources/r -M $t/aapt/AndroidManifest.xml \
  "${res[@]}" $( [ -d src/main/assets ] && echo -A src/main/assets) -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F $t/resources.ap_
# AARs that only the tests use put their classes beside the tests'.
for a in $t/aar-test/*.aar; do
  [ -e "$a" ] || continue
  [ -f "$t/aar/$(basename "$a")" ] && continue
  unzip -q -o -p "$a" classes.jar > $t/tmp-classes.jar && unzip -q -o $t/tmp-classes.jar -d $t/test-classes -x 'META-INF/*'
done
rm -f $t/tmp-classes.jar
# Robolectric reads the app's compiled resources through this file.
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.norvomex.app
PROPS
