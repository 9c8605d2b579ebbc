#!/usr/bin/env bash
# Maven hands AARs over as files only: this puts each AAR's classes on the class paths (test-only
# AARs on the test one), and compiles the res/ of all of them with the app's own res/ into the
# resource package that Robolectric loads (target/resources.ap_), writing the R classes that
# library code reads. Usage: android.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar
gen=$target/generated-sources/aapt
rm -rf "$work" "$gen" "$target/assets"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes" "$target/assets"
res_args=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  unzip -q -o "$aar" -d "$dir"
  case $name in
    androidx.test*|*ui-test*) classes=$target/test-classes ;;
    *) classes=$target/classes ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' -d "$classes" 2>/dev/null || [ $? -eq 11 ]; }
  done
  if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$target/assets/"; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt (API 29) knows neither the <id name=""/> tag nor the API 31 attribute
    # android:lStar: the first becomes an id item, the second a local attribute of the same R name.
    find "$dir/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' \
      -e 's#[[:space:]]android:lStar="[^"]*"##g' {} +
    res_args+=(-S "$dir/res")
  fi
done
# Library packages whose code reads its R class.
packages=androidx.activity:androidx.compose.foundation:androidx.compose.material3:androidx.compose.ui
packages=$packages:androidx.compose.ui.graphics:androidx.core:androidx.core.viewtree
packages=$packages:androidx.customview.poolingcontainer:androidx.fragment:androidx.lifecycle.runtime
packages=$packages:androidx.lifecycle.viewmodel:androidx.navigationevent:androidx.savedstate
packages=$packages:androidx.startup:androidx.transition:androidx.window
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$target/assets" -I "$framework" -F "$target/resources.ap_" -J "$gen" \
  --extra-packages "$packages"
# The app's own R class is committed with its ids; the build writes no second copy.
rm -f "$gen/com/milavio/jizhang/R.java"
