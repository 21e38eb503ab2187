#!/usr/bin/env bash
# Packs the manifest, res/ and assets/ into the resource apk that Robolectric reads, with Debian's aapt.
# The committed R.java is the R the code compiles against: every resource that res/ defines is
# pinned to its R.java id by a generated res/values/public.xml.
# Usage: aapt.sh BUILD_DIR
set -euo pipefail
out=$1; res=$out/res
rm -rf "$res"; mkdir -p "$res"; cp -r src/main/res/. "$res/"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk '/public static final class/{t=$5} /public static final int/{split($5,a,"[=;]"); print t, a[1], a[2]}' \
    src/main/java/game/xboard/R.java |
  while read -r type name id; do
    case $type in
      string) grep -qs "name=\"$name\"" "$res"/values/strings.xml || continue ;;
      id) grep -qrs "@+id/$name\"" "$res"/layout || continue ;;
      *) compgen -G "$res/$type*/$name.*" > /dev/null || continue ;;
    esac
    [ "$type" = id ] && echo "  <item type=\"id\" name=\"$name\"/>"
    echo "  <public type=\"$type\" name=\"$name\" id=\"$id\"/>"
  done
  echo '</resources>'
} > "$res/values/public.xml"
aapt package -f -0 zip -M src/main/AndroidManifest.xml -S "$res" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
# Tells Robolectric where the manifest, the resource apk and the assets are.
cfg=$out/test-classes/com/android/tools; mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$out" && pwd)/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=game.xboard
CFG
