#!/usr/bin/env python3
"""Flat, pinned dependency list for androidx (AAR) graphs with plain Maven, Gradle-like 'highest version wins'.
 - collects the graph with `dependency:tree -Dverbose` (POMs only, so AAR-only artifacts referenced as jar don't fail);
 - pins every groupId:artifactId to the highest version requested anywhere (androidx POMs use [x,x] ranges);
 - a version that is not served -> nearest served one;
 - type from each POM's <packaging> (aar/jar); scope: compile if reachable from non-test roots.
Writes target/lock/lock.xml (<dependency> entries with *:* exclusions) and puts it into pom.xml between
the LOCK:BEGIN / LOCK:END markers. Run: python3 tools/lockdeps.py  (needs network to Maven Central)."""
import re, subprocess, json, sys, os, glob
base = os.path.dirname(os.path.abspath(__file__)) + "/.."
work = base + "/target/lock"; os.makedirs(work, exist_ok=True)
M2 = os.path.expanduser("~/.m2/repository")
DEP = "org.apache.maven.plugins:maven-dependency-plugin:3.8.1"
top = [l.split() for l in open(base + "/tools/top-deps.txt") if l.strip() and not l.startswith("#")]
pins = {}
ALIGN = ["androidx.lifecycle:", "androidx.compose.ui:", "androidx.compose.runtime:", "androidx.compose.foundation:",
         "androidx.compose.animation:", "androidx.compose.material:", "androidx.navigation:", "androidx.activity:",
         "androidx.room:", "androidx.savedstate:", "androidx.emoji2:", "androidx.core:core", "androidx.appcompat:",
         "androidx.sqlite:", "org.jetbrains.kotlin:kotlin-stdlib", "org.jetbrains.kotlinx:kotlinx-coroutines-"]
def family(k):
    for f in ALIGN:
        if k.startswith(f): return f
    return None
FORCE = dict(l.split() for l in open(base + "/tools/force-pins.txt") if l.strip() and not l.startswith("#"))
SKIP = [k for k, v in FORCE.items() if v == "-"]  # artifacts no registry serves and nothing needs: left out
for k in SKIP: del FORCE[k]
pins.update(FORCE)
def vkey(v): return [int(p) if p.isdigit() else -1 for p in re.split(r"[.\-]", v)]
def served(g, a):
    out = subprocess.run([base + "/tools/versions.sh", f"{g}:{a}"], capture_output=True, text=True).stdout
    return out.split(":", 2)[-1].split()
def dep(g, a, v, t="jar", s=None):
    ex = "".join(f"<exclusion><groupId>{k.split(':')[0]}</groupId><artifactId>{k.split(':')[1]}</artifactId></exclusion>" for k in SKIP)
    return (f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
            + (f"<type>{t}</type>" if t != "jar" else "") + (f"<scope>{s}</scope>" if s else "")
            + (f"<exclusions>{ex}</exclusions>" if ex else "") + "</dependency>\n")
def pom(scopes):
    dm = "".join(dep(*k.split(":"), v, t) for k, v in sorted(pins.items()) for t in ("jar", "aar", "pom"))
    return ("<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><modelVersion>4.0.0</modelVersion>"
            "<groupId>x</groupId><artifactId>lock</artifactId><version>1</version><dependencyManagement><dependencies>\n"
            + dm + "</dependencies></dependencyManagement><dependencies>\n"
            + "".join(dep(g, a, pins.get(f"{g}:{a}", v), t, s) for g, a, v, t, s in top if s in scopes) + "</dependencies></project>\n")
TOK = re.compile(r"([\w.\-]+):([\w.\-]+):(jar|aar|pom|bundle):(?:[\w.\-]+:)?([\w.\-\[\]\(\),]+):(compile|runtime|test|provided|system)")
def tree(scopes, tag):
    for it in range(300):
        open(work + "/pom.xml", "w").write(pom(scopes))
        r = subprocess.run(["mvn", "-B", "-q", DEP + ":tree", "-Dverbose", "-DoutputFile=tree-%s.txt" % tag],
                           cwd=work, capture_output=True, text=True)
        out = r.stdout + r.stderr
        if r.returncode == 0:
            txt = open(work + "/tree-%s.txt" % tag).read()
            want = {}
            for line in txt.splitlines()[1:]:
                m = TOK.search(line)
                if not m: continue
                g, a, t, v, s = m.groups()
                vs = [v] + re.findall(r"managed from ([\w.\-]+)", line) + re.findall(r"conflict with ([\w.\-]+)", line)
                for x in vs:
                    x = re.sub(r"[\[\]\(\)]", "", x).split(",")[0]
                    if x and (f"{g}:{a}" not in want or vkey(x) > vkey(want[f"{g}:{a}"])): want[f"{g}:{a}"] = x
            # Gradle-like alignment of families that Gradle keeps in step via module metadata constraints
            fam = {}
            for k, v in want.items():
                f = family(k)
                if f and (f not in fam or vkey(v) > vkey(fam[f])): fam[f] = v
            for k in list(want):
                f = family(k)
                if f: want[k] = fam[f]
            want.update(FORCE)
            changed = False
            for k, v in want.items():
                if k in FORCE and pins.get(k) != v: pins[k] = v; changed = True; continue
                if k not in pins or vkey(v) > vkey(pins[k]):
                    pins[k] = v; changed = True; print("pin", k, v)
            if not changed: return txt
            continue
        m = re.search(r"Could not resolve version conflict among \[(.*?)\] ->", out)
        if m:
            last = [s.strip().split(" -> ")[-1] for s in m.group(1).split(", ")]
            g, a = last[0].split(":")[:2]
            pins[f"{g}:{a}"] = max((re.sub(r"[\[\]\(\)]", "", x.split(":")[-1]).split(",")[0] for x in last), key=vkey)
            print("conflict", g, a, pins[f"{g}:{a}"]); continue
        m = re.search(r"No versions available for ([\w.\-]+):([\w.\-]+):\w+:\[([\w.\-]+)", out)
        if m:  # an exact range that the pins don't meet yet: take the family's version, else the asked one
            g, a, v = m.groups(); f = family(f"{g}:{a}")
            fv = [pins[k] for k in pins if f and family(k) == f]
            pins[f"{g}:{a}"] = max(fv + [v], key=vkey); print("range", g, a, pins[f"{g}:{a}"]); continue
        m = re.search(r"(?:Could not find artifact|Failure to find) ([^ ]+)", out) or \
            re.search(r"Failed to read artifact descriptor for ([^ :]+:[^ :]+:[^ :]+:[^ :,]+)", out)
        if m:
            p = m.group(1).split(":"); g, a, v = p[0], p[1], p[-1]
            cands = [x for x in served(g, a) if vkey(x) >= vkey(v) and "-" not in x]
            if not cands: sys.exit(f"no served version of {g}:{a} >= {v}")
            same = [x for x in cands if x.split(".")[:2] == v.split(".")[:2]]
            pins[f"{g}:{a}"] = min(same or cands, key=vkey); print("not served", g, a, v, "->", pins[f"{g}:{a}"]); continue
        print(out[-4000:]); sys.exit(1)
def closure(txt):
    res = set()
    for line in txt.splitlines()[1:]:
        m = TOK.search(line)
        if m: res.add(f"{m.group(1)}:{m.group(2)}")
    return res
def pomfile(k, v):
    g, a = k.split(":"); return f"{M2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"
while True:  # the verbose collector treats a POM that is not served as a leaf: check every pin
    allc = closure(tree({"compile", "provided", "test"}, "all"))
    bad = False
    for k in sorted(allc):
        if os.path.exists(pomfile(k, pins[k])): continue
        subprocess.run(["mvn", "-B", "-q", DEP + ":get", f"-Dartifact={k}:{pins[k]}:pom", "-Dtransitive=false"], capture_output=True)
        if os.path.exists(pomfile(k, pins[k])): bad = True; continue
        g, a = k.split(":"); v = pins[k]
        cands = [x for x in served(g, a) if vkey(x) >= vkey(v) and "-" not in x]
        if not cands: sys.exit(f"no served version of {k} >= {v}")
        same = [x for x in cands if x.split(".")[:2] == v.split(".")[:2]]
        FORCE[k] = pins[k] = min(same or cands, key=vkey); print("not served", k, v, "->", FORCE[k]); bad = True
    if not bad: break
mainc = closure(tree({"compile", "provided"}, "main"))
provided = {f"{g}:{a}" for g, a, v, t, s in top if s == "provided"}
out = []
for k in sorted(allc):
    g, a = k.split(":"); v = pins[k]
    pf = f"{M2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"
    pk = re.search(r"<packaging>(\w+)</packaging>", open(pf).read()) if os.path.exists(pf) else None
    t = pk.group(1) if pk and pk.group(1) in ("aar", "pom") else "jar"
    if t == "pom": continue
    s = "provided" if k in provided else ("" if k in mainc else "test")
    out.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
               + (f"<type>{t}</type>" if t != "jar" else "") + (f"<scope>{s}</scope>" if s else "")
               + "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n")
open(work + "/lock.xml", "w").write("".join(out))
pf = base + "/pom.xml"; p = open(pf).read()
p = re.sub(r"(<!-- LOCK:BEGIN -->\n).*?(<!-- LOCK:END -->)", lambda m: m.group(1) + "".join(out) + m.group(2), p, flags=re.S)
open(pf, "w").write(p)
print("entries:", len(out), "aar:", sum(1 for o in out if "<type>aar" in o))
