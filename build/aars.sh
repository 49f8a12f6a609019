#!/usr/bin/env bash
# Puts the classes of the AAR libraries on the class path and runs Debian's aapt over the app's and
# the libraries' resources: R classes into target/generated-sources/r, the compiled resources into
# target/resources.ap_, and the test config that hands both to Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
unpack() { # aar-dir classes-dir
    for aar in "$1"/*.aar; do
        d="${aar%.aar}"
        [ -d "$d" ] || unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
        done
    done
}
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r target/aapt
unpack target/aars target/classes
unpack target/test-aars target/test-classes
res=() pkgs=()
for d in target/aars/*/; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/aapt -F target/resources.ap_
# This aapt writes R.java without package folders: one copy for the app and each library package.
for p in com.elvavex.NeyshaburGardi "${pkgs[@]}"; do
    mkdir -p "target/generated-sources/r/${p//.//}"
    sed "s/^package .*;/package $p;/" target/aapt/R.java > "target/generated-sources/r/${p//.//}/R.java"
done
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.elvavex.NeyshaburGardi
PROPS
