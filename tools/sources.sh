#!/bin/bash
# Called by Maven (exec-maven-plugin, phase generate-sources): copies the source roots src/main/java and
# stubs/ into the directory the compilers read, leaving out each file named in kept-out.txt (one path a line,
# relative to the project root; a line ending in / names a whole folder; # starts a comment).
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?output dir}
cd "$BASE"
mapfile -t keep < <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' kept-out.txt | grep -v '^$' || true)
declare -A out=(); dirs=()
for k in "${keep[@]}"; do if [[ $k == */ ]]; then dirs+=("$k"); else out[$k]=1; fi; done
list=$(mktemp)
roots=(src/main/java); [ -d stubs ] && roots+=(stubs)
find "${roots[@]}" -type f \( -name '*.kt' -o -name '*.java' \) | sort | while read -r f; do
  [ -n "${out[$f]:-}" ] && continue
  for d in "${dirs[@]}"; do [[ $f == "$d"* ]] && continue 2; done
  echo "$f"
done > "$list"
rm -rf "$OUT"; mkdir -p "$OUT"
while read -r f; do
  rel=${f#src/main/java/}; rel=${rel#stubs/}
  mkdir -p "$OUT/$(dirname "$rel")"; cp -p "$f" "$OUT/$rel"
done < "$list"
echo "sources: $(wc -l < "$list") files compiled, ${#keep[@]} entries in kept-out.txt"
rm -f "$list"
