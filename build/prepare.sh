#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, stages the sources that are in the
# build, and runs Debian's aapt to make the R classes and the resource apk that Robolectric reads.
# Arguments: the file listing the sources not yet in the build (paths relative to src/main/java),
# and the build folder.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
pending=${1:-/dev/null}
target=${2:-$root/target}
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools"

# 1. AARs: classes (and bundled jars) into target/classes, resources fixed up for aapt 10
packages=()
res_args=()
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir=$target/aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
      grep -rlE '<id name=|android:lStar' "$dir/res" | while read -r f; do
        sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; /android:lStar/d' "$f"
      done || true
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# 2. staged sources: src/main/java and the stand-ins in stubs/android, less the pending files
rm -rf "$target/staged-src" && mkdir -p "$target/staged-src"
cp -r "$root"/src/main/java/. "$target/staged-src/"
[ -d "$root/stubs/android" ] && cp -r "$root"/stubs/android/. "$target/staged-src/"
# build/left-out.txt: first-commit files that can't compile at all (README says why)
cat "$pending" "$root/build/left-out.txt" | grep -vE '^\s*(#|$)' | while read -r f; do rm -f "$target/staged-src/$f"; done || true

# 3. aapt: R for the app and each library package, the resource apk, Robolectric's config
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$target/merged-assets" && mkdir -p "$target/merged-assets"
for a in "$target"/aar/*/assets "$root/src/main/assets"; do if [ -d "$a" ]; then cp -r "$a"/. "$target/merged-assets/"; fi; done
assets=(-A "$target/merged-assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  "${assets[@]}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/app.ap_" ${extra:+--extra-packages "$extra"}
# android:lStar (API 31) is unknown to aapt 10 and was dropped above; androidx.core still reads its
# index, so it is pointed at the library's own lStar attribute
find "$target/generated-sources/r" -name R.java -exec sed -i -E \
  's/^( *public static final int )ColorStateListItem_lStar = ([0-9]+);/&\n\1ColorStateListItem_android_lStar = \2;/' {} +
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$target/merged-assets
android_custom_package=de.zaltano.synchron
PROPS
