#!/usr/bin/env python3
"""Fixups of unpacked AARs that Debian's aapt v1 and an androidx class path need (called by android-res.sh).
  aar-fix.py macros <res dir>...     inline material's <macro name="x">v</macro> (aapt2 only) into each @macro/x,
                                    fractions in <dimen>, and declare the ids that layouts name before they define them
  aar-fix.py jetify <in.jar> <out.jar>  point a library built on the old support library at androidx, by
                                        rewriting the names in each class file's constant pool"""
import re, struct, sys, zipfile

MAP = [(b"android/support/v7/widget/RecyclerView", b"androidx/recyclerview/widget/RecyclerView"),
       (b"android/support/v7/widget/Toolbar", b"androidx/appcompat/widget/Toolbar"),
       (b"android/support/v7/app/", b"androidx/appcompat/app/"),
       (b"android/support/v4/app/Fragment", b"androidx/fragment/app/Fragment"),
       (b"android/support/v4/content/ContextCompat", b"androidx/core/content/ContextCompat"),
       (b"android/support/annotation/", b"androidx/annotation/")]


def macros(res_dirs):
    import glob
    for res in res_dirs:
        files = glob.glob(res + "/*/*.xml")
        found = {}
        for path in files:
            found.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding="utf-8").read()))
        for path in files:
            text = old = open(path, encoding="utf-8").read()
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
            for _ in range(5):  # a macro may name another macro
                text = re.sub(r"@macro/([\w.]+)", lambda m: found.get(m.group(1), m.group(0)), text)
            # a fraction in a <dimen> (aapt2 only)
            text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            if "/layout" in path:  # aapt v1 wants an id declared before a layout names it
                text = text.replace('"@id/', '"@+id/')
            if text != old:
                open(path, "w", encoding="utf-8").write(text)


def rewrite_class(data):
    count = struct.unpack(">H", data[8:10])[0]
    out, pos, i = [data[:10]], 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            s = data[pos + 3:pos + 3 + n]
            for old, new in MAP:
                s = s.replace(old, new)
            out.append(bytes([1]) + struct.pack(">H", len(s)) + s)
            pos += 3 + n
        else:
            out.append(data[pos:pos + 1 + sizes[tag]])
            pos += 1 + sizes[tag]
        i += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    return b"".join(out)


def jetify(src, dst):
    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst, "w", zipfile.ZIP_DEFLATED) as zout:
        for item in zin.infolist():
            data = zin.read(item)
            zout.writestr(item.filename, rewrite_class(data) if item.filename.endswith(".class") else data)


if __name__ == "__main__":
    if sys.argv[1] == "macros":
        macros(sys.argv[2:])
    else:
        jetify(sys.argv[2], sys.argv[3])
