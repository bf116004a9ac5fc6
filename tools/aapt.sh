#!/usr/bin/env bash
# Does what Maven cannot do with the AARs that maven-dependency-plugin copied into target/aar/:
# unpacks their classes (classes.jar, libs/*.jar; plain jars whole) into target/classes, the test
# ones into target/test-classes; runs Debian's aapt once over src/main/res, then every AAR's res,
# with the assets, into target/app.apk (the resource .apk Robolectric loads); compiles the R classes
# of the libraries into target/classes. The app's own R is the committed android/R.java (its ids
# are pinned by res/values/public.xml), so the R.java aapt writes for the app's package is dropped.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aapt" && mkdir -p "$T/aapt/res" "$T/aapt/gen" "$T/classes" "$T/test-classes"

packages=() res=()
unpack() {  # $1 = .aar or .jar, $2 = the classes folder
    local x="$T/aapt/x" && rm -rf "$x" && mkdir -p "$x"
    case "$1" in
        *.jar) unzip -qo "$1" -d "$2" ;;
        *.aar)
            unzip -qo "$1" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$x" 2>/dev/null || true
            for j in "$x"/classes.jar "$x"/libs/*.jar; do
                [ -f "$j" ] && unzip -qo "$j" -d "$2"
            done
            if [ "$2" = "$T/classes" ]; then
                packages+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
                if [ -d "$x/res" ]; then
                    mv "$x/res" "$T/aapt/res/$(basename "$1" .aar)"
                    res+=(-S "$T/aapt/res/$(basename "$1" .aar)")
                fi
            fi ;;
    esac
}
for f in "$T"/aar/main/*; do unpack "$f" "$T/classes"; done
for f in "$T"/aar/test/*; do unpack "$f" "$T/test-classes"; done

# What Debian's aapt (API 29) refuses in the androidx res: <id name=".."/> and android:lStar.
find "$T/aapt/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e '/<attr name="android:lStar"\/>/d' {} +

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$T/aapt/gen" -F "$T/app.apk"

app=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | cut -d'"' -f2)
rm "$T/aapt/gen/${app//.//}/R.java"
find "$T/aapt/gen" -name R.java > "$T/aapt/r-files"
javac -nowarn -encoding UTF-8 --release 17 -d "$T/classes" @"$T/aapt/r-files"
