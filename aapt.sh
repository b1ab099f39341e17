#!/bin/bash
# Unpacks each aar that Maven copied to target/aar (its classes into target/classes), makes R for
# the app and each library with aapt, and writes Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")"
ROOT=$(pwd)
T=target
rm -rf $T/aars $T/gen
mkdir -p $T/gen $T/classes $T/test-classes/com/android/tools
RES=()
PKGS=()
for a in $T/aar/*.aar; do
    d=$T/aars/$(basename "$a" .aar)
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    PKGS+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J $T/gen -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$ROOT/$T/resources.ap_
android_custom_package=com.music.mohamedabdoNoNet
EOF
