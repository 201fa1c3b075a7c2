#!/usr/bin/env bash
# Android's build steps that Maven has no plugin for, run in generate-sources:
#  - every AAR that maven-dependency-plugin copied to target/aar-files is unpacked into target/aars, and
#    its classes go into target/classes, so that the compilers and the tests see them;
#  - Debian's aapt links src/main/res with the AARs' res into R.java (final ids, for the app package,
#    com.cylelix.tom.cylelix and every library package) and into target/app.ap_, the binary resources
#    that Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
target=$1
framework=$2
build_type=$3
cd "$(dirname "$0")/.."

mkdir -p "$target/classes" "$target/generated-sources/r"
stamp="$target/aars/.unpacked"
aars=$(ls "$target/aar-files")
if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$aars" ]; then
  rm -rf "$target/aars" && mkdir -p "$target/aars"
  for aar in "$target"/aar-files/*.aar; do
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$target/aars/$(basename "$aar" .aar)" 2>/dev/null || true
  done
  for jar in "$target"/aars/*/classes.jar "$target"/aars/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' -d "$target/classes" || true
  done
  # aapt 1 takes an id only as an item.
  find "$target/aars" -path '*/res/values*' -name '*.xml' -exec \
    sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  echo "$aars" > "$stamp"
fi

resdirs=(-S src/main/res)
packages=(com.cylelix.tom.cylelix)
for aar in "$target"/aars/*/; do
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && resdirs+=(-S "$aar/res")
  if [ -f "$aar/AndroidManifest.xml" ]; then
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${resdirs[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/app.ap_"

# What Gradle generates beside R: the build type the code asks for (debug, populate, adhoc or release).
mkdir -p "$target/generated-sources/r/com/cylelix/lom"
cat > "$target/generated-sources/r/com/cylelix/lom/BuildConfig.java" <<JAVA
package com.cylelix.lom;

public final class BuildConfig {
    public static final String BUILD_TYPE = "$build_type";
}
JAVA
