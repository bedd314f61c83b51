#!/bin/bash
# Build step (pom: generate-sources): unpacks each AAR's classes into target/classes and builds
# R.java (for the app package and com.lorvenor.beidou_android) plus the resource APK with aapt.
set -e
cd "$(dirname "$0")"
t=$PWD/target
rm -rf $t/main-src   # the pom copies the sources in the build afresh after this step
mkdir -p $t/classes $t/generated-sources/r
dirs=() pkgs=(com.lorvenor.beidou_android)
for f in $t/aar/*.aar; do
  a=${f%.aar}
  rm -rf $a && mkdir -p $a && unzip -qo $f -d $a
  [ -f $a/classes.jar ] && unzip -qo $a/classes.jar -d $t/classes
  # material: the app uses only a class of it, and its resources need a newer aapt
  [ "${a##*/}" = material ] && continue
  if [ -d $a/res ] && [ -n "$(ls -A $a/res)" ]; then
    # aapt reads ids only as <item type="id">, the older form of <id>
    find $a/res -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"\( */\)>#<item type="id" name="\1"\2>#g; s#<id name="\([^"]*\)">\([^<]*\)</id>#<item type="id" name="\1">\2</item>#g' {} +
    dirs+=(-S $a/res)
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/AndroidManifest.xml | head -1)
  [ -n "$p" ] && pkgs+=($p)
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${dirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.lorvenor.beidou_android.hohodraw
P
