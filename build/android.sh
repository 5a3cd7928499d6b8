#!/bin/bash
# What the Android Gradle plugin would do, for Maven: jetifies the libraries still built on the old
# support library, puts every AAR's classes on the class path, and links the app's resources with the
# libraries' (Debian's aapt) into the R classes and the resource apk that Robolectric loads.
# Args: the build directory, the framework-res.apk to link against.
set -euo pipefail
T=$1; FW=$2; BASE=$(cd "$(dirname "$0")/.." && pwd); W=$T/android
rm -rf "$W" "$T/generated-sources/r"; mkdir -p "$W/jet" "$W/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# support-library AARs, jetified
jet=(); for f in "$T"/aars/{core-0.9.6.0,library-1.4.2,arouter-api-1.5.2}.aar; do jet+=("$f" "$W/jet/$(basename "$f")"); done
java -cp "$T/jetifier/*" "$BASE/build/Jetify.java" "${jet[@]}"

unpack() { # aar, classes dir
  local n; n=$(basename "$1" .aar); local d=$W/x/$n
  [ -f "$W/jet/$n.aar" ] && set -- "$W/jet/$n.aar" "$2"
  mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -q -o "$j" -x "META-INF/*" -d "$2" 2>/dev/null || true; }; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    RES+=(-S "$d/res")
  fi
  PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
}
RES=(); PKGS=()
for f in "$T"/aars/*.aar; do unpack "$f" "$T/classes"; done
for f in "$T"/aars-test/*.aar; do unpack "$f" "$T/test-classes"; done

aapt package -f -m --auto-add-overlay --no-version-vectors -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES[@]}" -A "$BASE/src/main/assets" -I "$FW" \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx com.yw56.overseas.driver | paste -sd:)" \
  -J "$T/generated-sources/r" -F "$W/resources.apk"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$W/resources.apk
android_custom_package=com.yw56.overseas.driver
PROPS
