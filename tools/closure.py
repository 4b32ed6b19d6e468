#!/usr/bin/env python3
"""Flat dependency closure, Gradle-style: the highest version wins, pins override.
Usage: closure.py g:a:v ... [pin:g:a:v ...]   prints g:a:v:packaging, one a line.
POMs are read from the local Maven repository; a missing one is fetched with `mvn dependency:get`."""
import functools, os, re, subprocess, sys, xml.etree.ElementTree as ET
REPO = os.path.expanduser('~/.m2/repository')
NS = '{http://maven.apache.org/POM/4.0.0}'

@functools.lru_cache(None)
def pom(g, a, v):
    path = f"{REPO}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"
    if not os.path.exists(path):
        subprocess.run(['mvn', '-q', 'dependency:get', f'-Dartifact={g}:{a}:{v}:pom', '-Dtransitive=false'], check=True, stdout=subprocess.DEVNULL)
    root = ET.parse(path).getroot()
    def f(e, n):
        x = e.find(NS + n)
        return x.text.strip() if x is not None and x.text else None
    deps = []
    for d in (root.find(NS + 'dependencies') or []):
        if (f(d, 'scope') or 'compile') in ('test', 'provided') or f(d, 'optional') == 'true' or f(d, 'version') is None:
            continue
        own = lambda t: t.replace('${project.groupId}', g).replace('${project.version}', v)
        deps.append((own(f(d, 'groupId')), f(d, 'artifactId'), own(f(d, 'version')).strip('[]').split(',')[0]))
    return f(root, 'packaging') or 'jar', deps

def key(v):
    return [int(x) if x.isdigit() else x for x in re.split(r'[.-]', v)]

def newer(a, b):
    try:
        return a if key(a) >= key(b) else b
    except TypeError:
        return max(a, b)

pins, roots = {}, []
for arg in sys.argv[1:]:
    if arg.startswith('pin:'):
        g, a, v = arg[4:].split(':'); pins[(g, a)] = v
    else:
        g, a, v = arg.split(':'); roots.append((g, a, v))
sel, changed = {}, True
while changed:
    changed = False
    for g, a, v in roots + [(g, a, v) for (g, a), v in list(sel.items())]:
        for dg, da, dv in [(g, a, v)] + pom(g, a, pins.get((g, a), v))[1]:
            dv = pins.get((dg, da), dv)
            if (dg, da) not in sel or ((dg, da) not in pins and newer(sel[(dg, da)], dv) != sel[(dg, da)]):
                sel[(dg, da)] = dv; changed = True
for (g, a), v in sorted(sel.items()):
    print(f"{g}:{a}:{v}:{pom(g, a, v)[0]}")
