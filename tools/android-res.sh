#!/bin/bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied
# every AAR of the build to target/aar-files/. Unzips each to target/aars/<artifactId>-<version>/, then
#  1. puts each AAR's classes.jar (+ libs/*.jar) into target/classes, so kotlinc, javac and surefire see them;
#  2. runs aapt (v1, Debian) over app res + every AAR's res -> R.java for the app (com.lanvino.voip and
#     com.lanvino.common) and the binary resource APK target/resources.ap_ that Robolectric loads;
#  3. writes each library package's R with its own symbols (tools/lib-r.py).
set -euo pipefail
BASE=${1:?basedir}; T=${2:?build dir}; ANDROID_ALL=${3:?android-all jar}; AARS=$T/aars
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$T/classes" "$T/generated-sources/r"
stamp=$T/aars/.done
if [ ! -f "$stamp" ] || [ -n "$(find "$T/aar-files" -newer "$stamp" -name '*.aar' -print -quit)" ]; then
  rm -rf "$AARS"; mkdir -p "$AARS"
  for a in "$T"/aar-files/*.aar; do n=$(basename "$a" .aar); unzip -qo "$a" -d "$AARS/$n"; done
  # expandablerecyclerview 3.0.0-RC1 and ucrop 2.2.0 are built on the old support library: point them at androidx
  # (expandablerecyclerview's res is only a copy of RecyclerView's: dropped)
  for d in "$AARS"/expandablerecyclerview-*/ "$AARS"/ucrop-*/; do
    python3 "$BASE/tools/aar-fix.py" jetify "${d}classes.jar" "${d}classes-x.jar" && mv "${d}classes-x.jar" "${d}classes.jar"
  done
  rm -rf "$AARS"/expandablerecyclerview-*/res "$AARS"/expandablerecyclerview-*/R.txt
  for d in "$AARS"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
    done
  done
  rm -f "$T/classes/META-INF/MANIFEST.MF"
  # aapt v1 fixups of library res (written for aapt2): <id name=x/> -> <item type="id" name=x/>;
  # no format= on re-declared framework attrs (<attr format="dimension" name="android:translationX"/>)
  find "$AARS" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
  python3 "$BASE/tools/aar-fix.py" macros "$AARS"/*/res
  # framework attrs newer than the API 29 framework-res (android:lStar, ...): a small extra "android"
  # package (id 0x01) with their real ids taken from android-all, passed to aapt as a second -I
  fx=$T/framework-ext; rm -rf "$fx"; mkdir -p "$fx/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$fx/AndroidManifest.xml"
  { echo '<resources>'
    javap -constants -cp "$ANDROID_ALL" 'android.R$attr' | sed -n -E 's/.* int ([A-Za-z0-9_]+) = ([0-9]+);/\1 \2/p' |
      while read -r n id; do
        if [ "$id" -gt $((0x01010606)) ]; then printf '<attr name="%s"/><public type="attr" name="%s" id="0x%08x"/>\n' "$n" "$n" "$id"; fi
      done
    # and the colours newer than API 29 (system_neutral1_600, ...) that material's color-v31 res names
    aapt dump resources "$FRAMEWORK" 2>/dev/null | sed -n -E 's/.*spec resource 0x[0-9a-f]+ android:color\/([A-Za-z0-9_]+):.*/\1/p' | sort -u > "$fx/old-colors"
    javap -constants -cp "$ANDROID_ALL" 'android.R$color' | sed -n -E 's/.* int ([A-Za-z0-9_]+) = ([0-9]+);/\1 \2/p' |
      while read -r n id; do
        if ! grep -qx "$n" "$fx/old-colors"; then printf '<color name="%s">#ff808080</color><public type="color" name="%s" id="0x%08x"/>\n' "$n" "$n" "$id"; fi
      done
    echo '</resources>'; } > "$fx/res/values/attrs.xml"
  aapt package -f -x -M "$fx/AndroidManifest.xml" -S "$fx/res" -F "$fx/framework-ext.apk"
  touch "$stamp"
fi
mkdir -p "$BASE/src/main/assets"
# the app's R is made for com.lanvino.voip (the manifest) and for com.lanvino.common, which the code imports too
res=(-S "$BASE/src/main/res"); libs=()
for d in "$AARS"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "${d}res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && libs+=("$p=${d}R.txt")
  fi
done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --min-sdk-version 21 --target-sdk-version 35 \
  -M "$BASE/src/main/AndroidManifest.xml" "${res[@]}" -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" -I "$T/framework-ext/framework-ext.apk" --extra-packages com.lanvino.common \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" 2> >(grep -v "ResourceType W\|ANDROID_AAPT_IGNORE\|Package not found for resource\|nothing matches overlay file" >&2)
# each library's own R (AAR classes read their R at run time), with only its own symbols
python3 "$BASE/tools/lib-r.py" "$T/generated-sources/r/com/lanvino/voip/R.java" "$T/generated-sources/r" "${libs[@]}"
echo "android-res: ${#res[@]} res args, ${#libs[@]} library R packages"
