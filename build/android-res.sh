#!/usr/bin/env bash
# Android build step for Maven (run by maven-antrun-plugin in generate-sources, after the AARs are copied
# to target/aars): unpacks each AAR, puts its classes on the class path (target/classes), and runs Debian's
# aapt once over the app's resources and every AAR's. That makes R for the app and for each AAR package,
# and target/resources.ap_, the binary resource package Robolectric reads (test_config.properties).
set -euo pipefail
T=${T:-target}
RES=${RES:-src/main/res}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aar-classes" "$T/classes/com/android/tools" "$T/generated-sources/r"
res=()
pkgs=()
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  if [ ! -f "$T/aar-classes/.unpacked" ]; then
    unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && { unzip -qq -o "$d/classes.jar" -d "$T/aar-classes" -x 'META-INF/*' 2>/dev/null || true; }
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qq -o "$j" -d "$T/aar-classes" -x 'META-INF/*' 2>/dev/null || true; }; done
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] || continue
  pkgs+=("$pkg")
  # The support library (under materialdatetimepicker) brings classes only: its resources are the
  # androidx ones under other package names, and its R is made from those.
  case "$pkg" in android.support.*|android.arch.*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
done
touch "$T/aar-classes/.unpacked"
[ -f "$T/classes/.unpacked" ] || cp -r "$T/aar-classes/." "$T/classes/"
# The app's assets and the AARs' (materialdatetimepicker's fonts), merged as the Android build would.
rm -rf "$T/merged-assets"; mkdir -p "$T/merged-assets"
for a in "$T"/aar/*/assets; do [ -d "$a" ] && cp -r "$a/." "$T/merged-assets/"; done
cp -r src/main/assets/. "$T/merged-assets/"
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx 'net.welvedex.misc' | sort -u | paste -sd: -)
printf '%s\n' "${res[@]}" > "$T/aapt-res.args"; echo "$extra" > "$T/aapt-pkgs.txt"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "$RES" "${res[@]}" \
  -I "$FRAMEWORK" -A "$T/merged-assets" -F "$T/resources.ap_" -J "$T/generated-sources/r" \
  --extra-packages "$extra"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/merged-assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=net.welvedex.misc
PROPS
