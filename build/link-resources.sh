#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/aars and
# target/test-aars, puts their classes on the class paths, and links the app's resources and assets with
# Debian's aapt into target/resources.ap_ and the R classes, then tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/classes target/test-classes/com/android/tools target/generated-sources/r

res=()
packages=()
for aar in target/aars/*.aar target/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    dir=target/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    classes=target/classes
    case "$aar" in target/test-aars/*) classes=target/test-classes ;; esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$classes"
    fi
    if [ "$classes" = target/classes ] && [ -d "$dir/res" ]; then
        # aapt links against Android 10's framework: drop the folders for Android 12 and later.
        find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\)' -exec rm -rf {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I "$framework" -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > target/test-classes/com/android/tools/test_config.properties <<CONFIG
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.ValraRel
CONFIG
