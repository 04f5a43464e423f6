#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path (test-only ones beside the tests),
# makes R for the app and for every library package and target/resources.ap_ with Debian's aapt,
# then writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
base=$1 target=$2
unpack() { # unpack <dir of .aar files> <classes dir>
  for f in "$1"/*.aar; do
    d="$target/aars/$(basename "$f" .aar)"
    [ -d "$d" ] && continue
    mkdir -p "$d" && unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi; done
  done
}
unpack "$target/aar-files" "$target/classes"
mkdir -p "$target/test-classes"
unpack "$target/test-aar-files" "$target/test-classes"
args=(-S "$base/src/main/res") pkgs=()
for aar in "$target"/aars/*/; do
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
  args+=(-S "$aar/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
conf="$target/test-classes/com/android/tools"
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=play.team.khelaghor.khelaghor
PROPS
