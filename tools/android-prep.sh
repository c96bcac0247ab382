#!/usr/bin/env bash
# Android steps Maven cannot do by itself; exec-maven-plugin runs this in generate-sources, after
# maven-dependency-plugin has copied every AAR dependency (transitive ones too) into target/aar/.
#  1. unzips each AAR; puts its classes.jar (+ libs/*.jar) into target/classes (compile + test class path)
#  2. merges the AARs' manifests into the app's (services, providers, Firebase registrars, ...)
#  3. aapt 1: R.java for the app package, EXTRA_PKGS and every AAR's package; resources APK (+ assets)
#  4. target/test-classes/com/android/tools/test_config.properties, read by Robolectric
# Needs the Debian packages aapt and android-framework-res.
set -euo pipefail
cd "$(dirname "$0")/.."
APP_PKG=com.talmevo.app.showguide
EXTRA_PKGS=com.talmevo.app.appkit
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "android-prep: needs: apt-get install aapt android-framework-res" >&2; exit 1; }

mkdir -p "$T/classes" "$T/generated-sources/r" "$T/robolectric" "$T/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=$EXTRA_PKGS
manifests=()
for a in "$T"/aar/*.aar; do
  d=${a%.aar}/
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"; rm -f "$a"  # next build copies the current set again
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  if [ -d "$d"res ]; then
    # aapt 1 (API 29) knows neither the <id name=".."/> shorthand, nor a format on an android: attr
    # in a styleable, nor android:lStar (API 31; androidx.core >= 1.7 names it in a styleable)
    find "$d"res -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
      -e 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#g' {} +
    res+=(-S "$d"res)
  fi
  manifests+=("$d"AndroidManifest.xml)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -n1)
  [ -n "$p" ] && pkgs=$pkgs:$p
done

rm -f "$T/classes/META-INF/MANIFEST.MF"
java "$PWD/tools/MergeManifests.java" "$T/robolectric/AndroidManifest.xml" \
  src/main/AndroidManifest.xml "${manifests[@]}"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -f "$T/robolectric/resources.ap_"
aapt package -f -m --auto-add-overlay -I "$FRAMEWORK" -M "$T/robolectric/AndroidManifest.xml" \
  "${res[@]}" "${assets[@]}" -J "$T/generated-sources/r" --extra-packages "$pkgs" \
  -F "$T/robolectric/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/robolectric/resources.ap_
android_merged_manifest=$T/robolectric/AndroidManifest.xml
android_custom_package=$APP_PKG
PROPS
