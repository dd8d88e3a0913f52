#!/usr/bin/env python3
"""Writes the R class of each library package with just the symbols of its own R.txt, their values taken from
the app's merged R.java (aapt v1's --extra-packages would write a full copy of the app's R for every library).
usage: lib-r.py <app R.java> <out dir> <package>=<R.txt> ..."""
import os, re, sys

app_r, out = sys.argv[1], sys.argv[2]
values, cls = {}, None
text = open(app_r).read()
for m in re.finditer(r"public static final class (\w+) \{|public static final (int\[\]|int) (\w+)\s*=\s*(\{[^}]*\}|[^;]+);", text):
    if m.group(1):
        cls = m.group(1)
    else:
        values[(cls, m.group(3))] = (m.group(2), " ".join(m.group(4).split()))
for arg in sys.argv[3:]:
    package, rtxt = arg.split("=", 1)
    types = {}
    for line in open(rtxt):
        parts = line.split()
        if len(parts) >= 3 and (parts[1], parts[2]) in values:
            types.setdefault(parts[1], []).append(parts[2])
    body = []
    for t in sorted(types):
        body.append("    public static final class %s {\n" % t)
        for name in dict.fromkeys(types[t]):
            kind, value = values[(t, name)]
            body.append("        public static final %s %s = %s;\n" % (kind, name, value))
        body.append("    }\n")
    d = os.path.join(out, *package.split("."))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "R.java"), "w") as f:
        f.write("/* made by tools/lib-r.py from the library's R.txt and the app's R */\npackage %s;\n\npublic final class R {\n%s}\n" % (package, "".join(body)))
