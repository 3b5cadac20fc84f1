#!/bin/sh
# Unpacks the AARs Maven copied to target/aar, puts their classes on the class path and runs
# Debian's aapt: R.java for the app and each library package, and the resource package that
# Robolectric reads.
set -e
cd target/aar
for a in main/*.aar test/*.aar; do [ -f "$a" ] || continue; d=${a%.aar}; mkdir -p "$d"; unzip -qo "$a" -d "$d"; done
for j in main/*/classes.jar; do unzip -qo "$j" -d ../classes; done
for j in test/*/classes.jar; do [ -f "$j" ] && unzip -qo "$j" -d ../test-classes; done
res=; pkgs=
for d in main/*/; do
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  pkgs="$pkgs:$p"
done
mkdir -p ../generated-sources/r ../test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -J ../generated-sources/r -F ../app.ap_ -S ../../src/main/res $res --extra-packages "${pkgs#:}"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.AlvaRex\n' \
  "$(cd ../.. && pwd)/src/main/AndroidManifest.xml" "$(cd .. && pwd)/app.ap_" > ../test-classes/com/android/tools/test_config.properties
