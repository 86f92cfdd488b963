#!/usr/bin/env bash
# Build steps that Maven has no plugin for here: the AARs' classes, R and the resource table
# from Debian's aapt, the zipped offline database, the map's layer pictures, and Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
t=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes $t/generated-sources/r $t/assets $t/test-classes/com/android/tools

# unzip exits 11 where a jar holds nothing but META-INF
classes_of() { unzip -qqo "$1" -d $t/classes -x 'META-INF/*' || [ $? -eq 11 ]; }

res_args=()
packages=()
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
  [ -f "$d/classes.jar" ] && classes_of "$d/classes.jar"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && classes_of "$j"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done

# the offline data: SQL text in the repo, zipped into the asset WelcomeActivity unpacks
[ -d src/main/assets ] && cp -r src/main/assets/. $t/assets/
python3 tools/make_db.py src/main/sql/subway.sql $t/assets/subway.sqlite.zip
# the network map's layer pictures: plain placeholders, the stretches' from the same SQL text
python3 tools/make_layers.py src/main/sql/subway.sql $t/assets

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A $t/assets -I $framework -J $t/generated-sources/r -F $t/zenvono.ap_ --extra-packages "$extra"

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$top/$t/zenvono.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/$t/assets
android_custom_package=com.zenvono
PROPS
