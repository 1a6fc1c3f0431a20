#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the support aars, makes R and the resource apk with
# aapt, writes Robolectric's test_config.properties and builds the stand-in native libraries.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t="$root/target"
mkdir -p "$t/classes" "$t/aar-test-classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/native" "$t/aar"
res_args=()
packages="Bluepin.lib"
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar")
  dest="$t/classes"
  case "$name" in monitor-*|espresso-*) dest="$t/aar-test-classes" ;; esac
  [ -f "$dir/classes.jar" ] && (cd "$dest" && unzip -qo "$dir/classes.jar")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  packages="$packages:$pkg"
done
aapt package -f -m --auto-add-overlay --non-constant-id -J "$t/generated-sources/r" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$t/app.ap_" --extra-packages "$packages"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=taltemex.cont.babyfirst_tv
PROPS
for lib in mini bluepin; do
  gcc -shared -fPIC -o "$t/native/lib$lib.so" "$root/stubs/native_stub.c"
done
