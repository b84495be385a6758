#!/bin/bash
# Run by Maven in generate-sources. Unpacks the AARs that copy-dependencies put in target/aars
# (classes into target/classes, androidx.test ones into target/test-classes), links the app's
# and the AARs' resources with aapt (R sources, target/resources.ap_), writes Robolectric's
# test_config.properties.
set -euo pipefail
shopt -s globstar nullglob
T=$PWD/target
trap 'rm -rf "$T/aars"' EXIT   # copy-dependencies refills it: no stale versions
rm -rf "$T/classes" "$T/android" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/android" "$T/generated-sources/r"

res=() pkgs=()
if [ -d src/main/res ]; then res+=(-S src/main/res); fi
for aar in "$T"/aars/*.aar; do
  d=$T/android/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  out=$T/classes; case $(basename "$d") in androidx.test*) out=$T/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d "$out"; done
  [[ $out == */test-classes ]] && continue
  if [ -d "$d/res" ]; then
    # aapt 1 fixes: <id name=x/>; format= on android: attrs; @id/ forward references.
    find "$d/res" -path '*/values*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g
      s#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g; s#<attr format="[^"]*"\s+(name="android:)#<attr \1#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
rm -rf "$T"/{classes,test-classes}/{module-info.class,META-INF/versions,META-INF/MANIFEST.MF}

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$extra" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.talneno.universchedule
PROPS
