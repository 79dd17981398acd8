#!/usr/bin/env bash
# Build step (maven-antrun, generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars, puts their classes in target/classes, makes R with aapt and writes Robolectric's
# test_config.properties. Usage: tools/aapt.sh FRAMEWORK_RES_APK (run from the project root).
set -euo pipefail
framework=$1
t=$PWD/target
rm -rf "$t/aar-x"; mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(); pkgs=()
for aar in "$t"/aars/*.aar; do
  d="$t/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  # material's and utilcodex's resources need libraries left out here: only their classes are used.
  case "$(basename "$d")" in com.google.android.material*|com.blankj.utilcodex*) continue ;; esac
  if [ -d "$d/res" ]; then
    # aapt v1 does not read <id name="x"/>.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$t/classes/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=cn.touchv.aHtn352
PROPS
