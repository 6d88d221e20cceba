#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml): puts the AARs' classes where an APK
# would have them, has Debian's aapt make R and the resources apk, writes the config through which
# Robolectric reads them, and makes the key store for the stand-in spreadsheet feed (stubs/feed).
# Argument: the key store's path.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-res && mkdir -p $t/aar-res $t/test-classes/com/android/tools $t/generated-sources/r
unpack_classes() { # aar, destination
  unzip -p "$1" classes.jar > $t/aar-res/classes.jar && unzip -qo $t/aar-res/classes.jar -d "$2"
}
res=() packages=()
for aar in $t/aars/app/*.aar; do
  unpack_classes "$aar" $t/classes
  dir=$t/aar-res/$(basename "$aar" .aar)
  unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || continue
  # aapt v1 does not take <id name="x"/>: the same item in its older form.
  find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in $t/aars/test/*.aar; do # the test-only ones that Robolectric brings
  [ -e "$t/aars/app/$(basename "$aar")" ] || unpack_classes "$aar" $t/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --custom-package com.melvatra.memezaade --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.melvatra.memezaade
CONF
[ -f "$1" ] || keytool -genkeypair -keystore "$1" -storetype PKCS12 -storepass standin -alias feed \
  -keyalg RSA -keysize 2048 -validity 3650 -dname CN=spreadsheets.google.com \
  -ext SAN=dns:spreadsheets.google.com,dns:localhost >/dev/null 2>&1
