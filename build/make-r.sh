#!/bin/bash
# Unpacks the copied AARs into the class folders and makes R classes + resource apk with aapt (run from the project base dir).
set -euo pipefail
base=$(pwd); t=$base/target; x=$t/aar-x
rm -rf "$x" "$t/generated-sources/r" && mkdir -p "$x/ids/values" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/test-config/com/android/tools"
unpack() { # aar-folder class-folder (test AARs already unpacked for main are skipped)
    for a in "$1"/*.aar; do
        [ -e "$a" ] && [ ! -d "$x/$(basename "$a" .aar)" ] || continue
        d=$x/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
        [ -d "$d/res" ] && sed -i -E 's#<id name="([^"]*)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g;
            s#(<attr[^>]*) format="[^"]*"([^>]*name="android:)#\1\2#g; s#(<attr[^>]*name="android:[^"]*")( format="[^"]*")#\1#g' "$d"/res/values*/*.xml 2>/dev/null || true
    done
}
unpack "$t/aars" "$t/classes"; unpack "$t/test-aars" "$t/test-classes"
res=(); pkgs=()
[ -d src/main/res ] && res+=(-S src/main/res)
for d in "$x"/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
{ echo '<resources>'; grep -rhoE '@id/[A-Za-z0-9_.]+' src/main/res "$x"/*/res 2>/dev/null | sort -u | sed -E 's#@id/(.*)#<item type="id" name="\1"/>#'; echo '</resources>'; } > "$x/ids/values/ids.xml"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -S "$x/ids" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.calnotro.haltermanstoyota\n' \
    "$base/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/test-config/com/android/tools/test_config.properties"
