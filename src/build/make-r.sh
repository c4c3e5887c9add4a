#!/usr/bin/env bash
# Opens the AARs that Maven copied to target/aars, puts their classes in target/classes (those of
# the test-only AARs in target/test-classes), and makes
# R (target/generated-sources/r) and target/resources.ap_ from their res and src/main/res with
# Debian's aapt2; then tells Robolectric where the manifest and the resources are.
set -euo pipefail
framework=/usr/share/android-framework-res/framework-res.apk
out=target
rm -rf "$out/aar" "$out/flat" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/flat" "$out/generated-sources/r" "$out/classes" "$out/test-classes/com/android/tools"

# The first commit holds the R classes of these three packages itself.
own_r="androidx.lifecycle.ktx androidx.lifecycle.viewmodel.ktx androidx.savedstate.ktx"
packages=com.jallevio.garakuta.commonlib
res=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar/$name"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
  done
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
  [[ " $own_r " == *" $package "* ]] || packages="$packages:$package"
  if [ -d "$dir/res" ]; then
    aapt2 compile --dir "$dir/res" -o "$out/flat/$name.zip"
    res+=(-R "$out/flat/$name.zip")
  fi
done
# The AARs that only the tests use give their classes to target/test-classes.
for aar in "$out"/test-aars/*.aar; do
  if [ ! -f "$out/aars/$(basename "$aar")" ]; then
    unzip -p "$aar" classes.jar > "$out/aar/test-classes.jar"
    unzip -qo "$out/aar/test-classes.jar" -d "$out/test-classes"
  fi
done
aapt2 compile --dir src/main/res -o "$out/flat/app.zip"
aapt2 link -o "$out/resources.ap_" -I "$framework" --manifest src/main/AndroidManifest.xml \
  --java "$out/generated-sources/r" --auto-add-overlay --extra-packages "$packages" \
  --stable-ids src/build/stable-ids.txt "${res[@]}" -R "$out/flat/app.zip"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.jallevio.garakuta.calculator
END
