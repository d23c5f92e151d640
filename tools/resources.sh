#!/bin/sh
# Run by Maven in process-sources: unpacks each aar dependency into target/classes, then Debian's
# aapt makes target/app.apk and R for the app and for every library package, compiled beside them.
set -e
cd target
rm -rf aar gen
mkdir -p aar gen classes
res="" pkgs="com.veltevio.apps"
for a in dependency/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
  [ -d "$d/res" ] || continue
  # Debian's aapt reads no <id name=".."/> tag in values: write it as an item.
  find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name=|<item type="id" name=|' {} +
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m -J gen -F app.apk -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  --auto-add-overlay --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk
javac -nowarn -d classes $(find gen -name R.java)
