#!/bin/sh
# Unpacks each AAR that Maven copied into target/aar: its classes go into target/classes, its res/
# joins the app's resources; then Debian's aapt makes R (for the app and for each AAR with res/).
set -e
T=target
mkdir -p $T/classes $T/aar-x $T/generated-sources/r
RES=""
PKGS=""
for f in $T/aar/*.aar; do
    n=$(basename "$f" .aar)
    d=$T/aar-x/$n
    rm -rf "$d" && mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
    for j in "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $T/classes
    done
    if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
        RES="$RES -S $d/res"
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        PKGS="$PKGS:$p"
    fi
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${PKGS#:}" \
    -J $T/generated-sources/r -F $T/resources.ap_
