#!/bin/sh
# Builds what the Android Gradle plugin would: unpacks each AAR that Maven copied to target/aar,
# puts its classes on the class path (target/classes), runs Debian's aapt over src/main/res and the
# AARs' res/ to make R.java (for com.ixrovo.iwear, every AAR's package and the packages named in
# tools/r-packages.txt) and the packed resources, and writes the test_config.properties that
# Robolectric reads to find the manifest, resources and assets.
# Usage: tools/resources.sh <framework-res.apk> [build directory, target by default]
set -e
cd "$(dirname "$0")/.."
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
top=$(pwd)
out=${2:-$top/target}
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools" src/main/assets

res="-S src/main/res"
packages=$(grep -v '^#' tools/r-packages.txt | tr '\n' ':')
for aar in "$out"/aar/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        (cd "$dir" && unzip -qo "$aar")
        [ -f "$dir/classes.jar" ] && (cd "$out/classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*')
    fi
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res="$res -S $dir/res"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages="$packages$package:"
done

rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml $res -A src/main/assets \
    -I "$framework" -J "$out/generated-sources/r" \
    --extra-packages "${packages%:}" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.ixrovo.iwear
PROPS
