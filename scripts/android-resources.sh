#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that Maven copied into target/aars: their
# classes onto the class path (androidx.test's onto the test class path only), their res/ for aapt.
# Then Debian's aapt writes R for the app, for com.cydavo.ttshop and com.cydavo.shop.base and for
# each library package with resources, and the resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
gen=$t/generated-sources/r
mkdir -p "$t/classes" "$t/test-classes" "$gen" "$t/aar"
res=(-S src/main/res)
pkgs=com.cydavo.ttshop:com.cydavo.shop.base
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    dest=$t/classes
    case $name in androidx.test.*) dest=$t/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    touch "$dir/.unpacked"
  fi
  case $name in androidx.test.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
