#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, after the AARs are copied to target/aar.
# Maven puts no AAR on a class path, so each AAR's classes.jar is unpacked into target/classes.
# Debian's aapt links the app's res with the res of the libraries whose classes use their own R,
# writing R.java for all of them and the resource apk that Robolectric reads through
# com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
aar=target/aar
out=target/aar-unpacked
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/generated-sources/r target/test-classes/com/android/tools
for f in "$aar"/*.aar; do
    d="$out/$(basename "$f" .aar)"
    mkdir -p "$d"
    (cd "$d" && jar xf "$top/$f" classes.jar res)
    if [ -f "$d/classes.jar" ]; then
        (cd target/classes && jar xf "$top/$d/classes.jar")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res \
    -S "$out/com.android.support.appcompat-v7/res" \
    -S "$out/com.android.support.support-compat/res" \
    -S "$out/com.android.support.coordinatorlayout/res" \
    -S "$out/com.android.support.support-media-compat/res" \
    -S "$out/com.liulishuo.filedownloader.library/res" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:com.liulishuo.filedownloader \
    -J target/generated-sources/r \
    -F target/resources.apk
cat > target/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_resource_apk=$top/target/resources.apk
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.taldatia.socialvideodownloader
PROPERTIES
