#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that it copied to target/aar, puts their
# classes on the classpath (androidx.test ones on the test classpath) and compiles the resources
# with Debian's aapt into R classes and target/alfarosa.apk, which Robolectric loads.
set -e
cd "$(dirname "$0")/target"
res=(-S ../src/main/res) pkgs=
for aar in aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  out=classes; case $aar in aar/androidx.test.*) out=test-classes ;; esac
  mkdir -p $out
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"):
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs%:}" \
  -J generated-sources/r -F alfarosa.apk
cat > test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/alfarosa.apk
android_merged_manifest=$(dirname "$PWD")/src/main/AndroidManifest.xml
android_custom_package=com.example.alfarosa
END
