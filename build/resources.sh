#!/usr/bin/env bash
# Unpacks the AARs (classes into target/classes, res/ to aapt), makes R.java (app, vendor and AAR packages), the AIDL interfaces and the resource apk that Robolectric loads.
# Usage: build/resources.sh TARGET_DIR FRAMEWORK_RES_APK   (run from the project root)
set -euo pipefail
target=$1
framework=$2
pkg=com.internet.radio.fm.podcast
gen_r=$target/generated-sources/r
gen_aidl=$target/generated-sources/aidl
mkdir -p "$gen_r" "$gen_aidl" "$target/test-classes/com/android/tools" "$target/aar-classes" "$target/aars"

# AARs of the app into target/aar-classes (for kotlinc) and target/classes, AARs that only the tests use (Robolectric's androidx.test) into target/test-classes
unpack() {
  for file in "$target/$1"/*.aar; do
    dir=$target/aars/$(basename "$file" .aar)
    if [ ! -d "$dir" ] || [ "$file" -nt "$dir" ]; then
      rm -rf "$dir"
      unzip -q -o "$file" -d "$dir"
      if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$target/$2"; fi
    fi
  done
}
unpack aar-files aar-classes
[ -d "$target/test-aar-files" ] && unpack test-aar-files test-classes
mkdir -p "$target/classes"
cp -ru "$target/aar-classes/." "$target/classes/"

res_args=(-S src/main/res)
extra=com.daltedex.business:daltedex.bbase.daemon:com.daltedex.privacywrapper
for file in "$target"/aar-files/*.aar; do
  aar=$target/aars/$(basename "$file" .aar)
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    extra+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  fi
done
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)

aapt package -f -m --auto-add-overlay -J "$gen_r" -M src/main/AndroidManifest.xml "${res_args[@]}" \
  "${asset_args[@]}" -I "$framework" --extra-packages "$extra" -F "$target/resources.ap_"

if [ -d src/main/aidl ]; then
  find src/main/aidl -name '*.aidl' -print0 | xargs -0 -r -n1 aidl -Isrc/main/aidl -o"$gen_aidl"
fi

root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS
