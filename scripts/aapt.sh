#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to $1, puts its classes on the class path (androidx.test's on
# the test class path) and makes R for the app and the libraries, and target/res.ap_ with the
# resources and assets, with Debian's aapt. Run from the project's root by the pom.
set -euo pipefail
aars=$1 gen=$2
mkdir -p target/classes target/test-classes "$gen"
res=() pkgs=()
for a in "$aars"/*.aar; do
  d=${a%.aar} name=${a##*/}
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  out=target/classes
  case $name in androidx.*) out=target/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$out"; fi
  done
  case $name in androidx.*) continue;; esac
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
pkgs+=(ir.norralor.adsdk)   # the SDK in this tree uses the layout of its ad screen
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F target/res.ap_
