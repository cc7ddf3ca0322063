#!/usr/bin/env bash
# Unpacks the aars that maven-dependency-plugin copied (Maven puts no aar on a class path), puts
# their classes beside the project's, merges their assets, and makes R and the resources apk with
# Debian's aapt. Arguments: the build directory and the folder for R.
set -euo pipefail
target=$1
rdir=$2
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aars
rm -rf "$work/unpacked" "$work/assets"
mkdir -p "$work/unpacked" "$work/assets" "$target/classes" "$target/test-classes" "$rdir"

unpack() { # aar folder, class output
    for aar in "$work/$1"/*.aar; do
        out=$work/unpacked/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$out"
        for jar in "$out"/classes.jar "$out"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        if [ "$1" = main ]; then
            [ -d "$out/assets" ] && cp -r "$out/assets/." "$work/assets/"
            if [ -n "$(ls -A "$out/res" 2>/dev/null)" ]; then
                resargs+=(-S "$out/res")
                packages+=("$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
            fi
        fi
    done
}
resargs=()
packages=()
unpack main "$target/classes"
unpack test "$target/test-classes"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resargs[@]}" \
    -A "$work/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$rdir" --custom-package com.eldedex.applock --extra-packages "$extra" \
    -F "$target/resources.apk"
