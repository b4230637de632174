#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class path (target/classes, and
# the androidx.test ones in target/test-classes), then links the app's resources with the
# libraries' ones through Debian's aapt into R classes (target/generated-sources/r) and
# target/resources.ap_ for Robolectric. androidx/cardview/R.java is the project's own: its ids are
# pinned in a generated public.xml.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
work=$t/aar-work
# Nothing to do when the resource package is newer than everything it is made from.
if [ -f "$t/resources.ap_" ] && [ -d "$t/generated-sources/r" ] && [ -z "$(find "$base/src/main/res" \
        "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" "$base/pom.xml" "$base/scripts" \
        -newer "$t/resources.ap_" -print -quit)" ]; then
    exit 0
fi
rm -rf "$work" "$t/generated-sources/r"
mkdir -p "$work" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

unpack() { # aar, folder its classes go to
    local d=$work/$(basename "$1" .aar)
    mkdir -p "$d"
    unzip -qo "$1" classes.jar 'libs/*.jar' 'res/*' R.txt AndroidManifest.xml -d "$d" 2>/dev/null || [ $? -eq 11 ]
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && { unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
    done
    return 0
}
for a in "$t"/test-aars/*.aar; do unpack "$a" "$t/test-classes"; done

packages=() libres=()
for a in "$t"/aars/*.aar; do
    unpack "$a" "$t/classes"
    d=$work/$(basename "$a" .aar)
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -s "$d/R.txt" ] && [ "$pkg" != androidx.cardview ]; then packages+=("$pkg"); fi
    # The support libraries' resources clash with androidx core's; their R classes are still made.
    if [ -d "$d/res" ] && [[ $pkg != android.support.* ]]; then
        case $pkg in androidx.core) ;; *) libres+=(-S "$d/res") ;; esac
    fi
done
[ -d "$work/core-1.6.0/res" ] && libres+=(-S "$work/core-1.6.0/res")   # overlays: leftmost wins

# Library resources that aapt 10 does not take as they stand, and pinned ids.
python3 "$base/scripts/fix-resources.py" "$work" "$t/generated-res"

link() { # extra aapt arguments
    aapt package -f --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
        -I "$fw" -S "$base/src/main/res" -S "$t/generated-res" "${libres[@]}" -A "$base/src/main/assets" \
        --extra-packages "$(IFS=:; echo "${packages[*]}")" "$@"
}
# First pass: the symbols, from which every type gets one pinned entry beside cardview's.
mkdir -p "$work/r1"
link -m -J "$work/r1" --output-text-symbols "$work"
python3 "$base/scripts/fix-resources.py" --pin "$work/R.txt" "$t/generated-res" "$base/src/main/java/androidx/cardview/R.java"
link -m -J "$t/generated-sources/r" -F "$t/resources.ap_"
# com.calmetix.app.Manifest is the project's own class.
rm -f "$t/generated-sources/r/com/calmetix/app/Manifest.java"
