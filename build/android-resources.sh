#!/bin/bash
# Unpacks the Android libraries that pom.xml copies into target/libs, and makes the R classes and
# the resource table (resources.ap_) with Debian's aapt. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/aar" "$T/generated-sources/r"

unpack() { # unpack <library file> <classes folder>
  local lib=$1 out=$2 name dir
  name=$(basename "${lib%.*}")
  if [[ $lib == *.jar ]]; then unzip -qo "$lib" -d "$out"; return; fi
  dir=$T/aar/$name
  rm -rf "$dir" && unzip -qo "$lib" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d "$out"
  done
  return 0
}
for lib in "$T"/libs/main/*; do unpack "$lib" "$T/classes"; done
for lib in "$T"/libs/test/*; do unpack "$lib" "$T/test-classes"; done
rm -rf "$T/classes/META-INF" "$T/test-classes/META-INF"

# The app's resources come first; each library with resources adds its folder and its R package.
res=(-S src/main/res)
packages=com.evrera.gt_push
for dir in "$T"/aar/*; do
  [[ -d $dir/res ]] && res+=(-S "$dir/res")
  if [[ -s $dir/R.txt ]]; then
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" \
  --extra-packages "$packages" -J "$T/generated-sources/r" -F "$T/resources.ap_"
# The project keeps its own com.torbevan.zibowitparking.Manifest.
rm -f "$T/generated-sources/r/com/torbevan/zibowitparking/Manifest.java"

# Robolectric reads these three keys to load the app's manifest and binary resources.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.torbevan.zibowitparking
PROPS
