#!/usr/bin/env bash
# Unzips each AAR in TARGET/deps into TARGET/aar/<name>/ (its res/ and manifest, for aapt) and its
# classes.jar and libs/*.jar, with every plain jar, into TARGET/classes.
set -euo pipefail
target=$1
rm -rf "$target/aar"
mkdir -p "$target/aar" "$target/classes"
for dep in "$target"/deps/*; do
  name=$(basename "${dep%.*}")
  case "$dep" in
    *.aar)
      unzip -qo "$dep" -d "$target/aar/$name"
      for jar in "$target/aar/$name"/classes.jar "$target/aar/$name"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
      done ;;
    *.jar)
      unzip -qo "$dep" -d "$target/classes" ;;
  esac
done
