#!/bin/bash
# Called by Maven (exec-maven-plugin, phases generate-sources and generate-test-sources): copies the given
# source roots (src/main/java and stubs/; src/test/kotlin) into the directory the compilers read, leaving out
# each file named in kept-out.txt (one path a line, relative to the project root; a line ending in / names a
# whole folder; # starts a comment).
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?output dir}; shift 2
cd "$BASE"
mapfile -t keep < <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' kept-out.txt | grep -v '^$' || true)
declare -A out=(); dirs=()
for k in "${keep[@]}"; do if [[ $k == */ ]]; then dirs+=("$k"); else out[$k]=1; fi; done
list=$(mktemp)
roots=(); for r in "$@"; do [ -d "$BASE/$r" ] && roots+=("$r"); done
find "${roots[@]}" -type f \( -name '*.kt' -o -name '*.java' \) | sort | while read -r f; do
  [ -n "${out[$f]:-}" ] && continue
  for d in "${dirs[@]}"; do [[ $f == "$d"* ]] && continue 2; done
  echo "$f"
done > "$list"
# copy what changed, drop what is no longer there (the copy keeps its times, so unchanged files stay as they were)
mkdir -p "$OUT"
declare -A want=()
while read -r f; do
  rel=$f; for r in "${roots[@]}"; do rel=${rel#$r/}; done; want[$rel]=1
  if [ ! -f "$OUT/$rel" ] || [ "$f" -nt "$OUT/$rel" ] || [ "$f" -ot "$OUT/$rel" ]; then
    mkdir -p "$OUT/$(dirname "$rel")"; cp -p "$f" "$OUT/$rel"
  fi
done < "$list"
(cd "$OUT" && find . -type f | sed 's|^\./||') | while read -r rel; do
  [ -n "${want[$rel]:-}" ] || rm -f "$OUT/$rel"
done
echo "sources ($*): $(wc -l < "$list") files compiled, ${#keep[@]} entries in kept-out.txt"
rm -f "$list"
