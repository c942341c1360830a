#!/usr/bin/env bash
# Compiles src/main/res together with every library's res/ (unpacked by libs/unpack.sh) with Debian's aapt:
# R classes for the app and each library package into TARGET/generated-sources/r, and the resource
# package that Robolectric reads into TARGET/resources.ap_.
set -euo pipefail
main=$1 target=$2 aars=$3
args=(-S "$main/res") packages=()
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ]; then args+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
if [ -d "$main/assets" ]; then args+=(-A "$main/assets"); fi
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
