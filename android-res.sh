#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin): does for the AARs what the Android build does.
# Unpacks each AAR that Maven copied, puts its classes.jar's classes beside the app's (test AARs
# beside the tests), and compiles every AAR's res/ with src/main/res in one aapt run, which writes
# R.java for the app and each library package, and the resources apk that Robolectric loads.
set -euo pipefail
t=$PWD/target
res=(-S src/main/res)
pkgs=()
unpack() { # unpack <folder of AARs> <folder for their classes>
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        d=${aar%.aar}
        rm -rf "$d" && mkdir "$d" && unzip -q "$aar" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
        [ -d "$d/res" ] && res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    done
}
unpack "$t/aars" "$t/classes"
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
unpack "$t/test-aars" "$t/test-classes"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=mx.zendelio.tragamonedas
EOF
