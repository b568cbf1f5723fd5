#!/bin/bash
# Build step run by the pom: explodes the AARs that Maven copied into the class path, then makes
# R (for the app, com.dradetro.reusable and each library) and resources.ap_ with Debian's aapt.
set -e
aar=$1
target=$2
rm -rf "$aar/exploded"
mkdir -p "$aar/exploded" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=()
pkgs=(com.dradetro.reusable)
for scope in compile test; do
    out=$target/classes
    [ "$scope" = test ] && out=$target/test-classes
    for f in "$aar/$scope"/*.aar; do
        [ -e "$f" ] || continue
        d=$aar/exploded/$(basename "$f" .aar)
        unzip -qo "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -e "$j" ]; then unzip -qo "$j" -d "$out"; fi
        done
        if [ "$scope" = compile ]; then
            if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
            pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
        fi
    done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
