#!/usr/bin/env python3
"""Does the work of an Android build that Maven lacks: unpacks the AARs that Maven copied, merges
their manifests into the app's, and runs Debian's aapt to make every R class and the resources apk.

Usage (from the pom, after dependency:copy-dependencies): python3 build/android.py <project dir>
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

base = sys.argv[1]
T = os.path.join(base, 'target')
APP = 'br.com.zenleno.app'
A = 'http://schemas.android.com/apk/res/android'
TOOLS = 'http://schemas.android.com/tools'
ET.register_namespace('android', A)
ET.register_namespace('tools', TOOLS)


def unzip_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith('/') or re.match(r'META-INF/.*\.(SF|RSA|DSA)$', n) or n == 'module-info.class':
                continue
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with z.open(n) as src, open(out, 'wb') as dst:
                shutil.copyfileobj(src, dst)


def unpack(folder, classes):
    done = []
    for f in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        if not f.endswith('.aar'):
            continue
        d = os.path.join(T, 'aar', f[:-4])
        shutil.rmtree(d, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(folder, f)) as z:
            z.extractall(d)
        for jar in [os.path.join(d, 'classes.jar')] + sorted(glob.glob(os.path.join(d, 'libs', '*.jar'))):
            if os.path.exists(jar):
                unzip_classes(jar, classes)
        done.append(d)
    return done


def fix_values(res):
    """aapt rejects <id name=x/> in values and knows no android:lStar (API 29 framework-res)."""
    for root, _, files in os.walk(res):
        for f in files:
            if not (root.split(os.sep)[-1].startswith('values') and f.endswith('.xml')):
                continue
            p = os.path.join(root, f)
            s = open(p, encoding='utf-8').read()
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            t = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', t)
            t = t.replace('<attr name="android:lStar"/>', '')
            if t != s:
                open(p, 'w', encoding='utf-8').write(t)


def strip_tools(el):
    for k in list(el.attrib):
        if k.startswith('{%s}' % TOOLS):
            del el.attrib[k]
    for c in el:
        strip_tools(c)


def merge_manifests(aars):
    app = ET.parse(os.path.join(base, 'src/main/AndroidManifest.xml'))
    root = app.getroot()
    application = root.find('application')
    names = {(c.tag, c.get('{%s}name' % A)): c for c in list(root) + list(application)}
    packages = []
    for d in aars:
        m = os.path.join(d, 'AndroidManifest.xml')
        if not os.path.exists(m):
            continue
        text = open(m, encoding='utf-8').read().replace('${applicationId}', APP)
        r = ET.fromstring(text)
        packages.append(r.get('package'))
        for c in list(r):
            if c.tag == 'uses-permission' and ('uses-permission', c.get('{%s}name' % A)) not in names:
                names[(c.tag, c.get('{%s}name' % A))] = c
                root.insert(0, c)
        a = r.find('application')
        if a is None:
            continue
        for c in a:
            key = (c.tag, c.get('{%s}name' % A))
            if c.get('{%s}node' % TOOLS) == 'remove':
                continue
            if key in names:
                # Same component (androidx.startup's provider): keep one, with every meta-data entry.
                have = {m.get('{%s}name' % A) for m in names[key]}
                for meta in c:
                    if meta.get('{%s}name' % A) not in have and meta.get('{%s}node' % TOOLS) != 'remove':
                        names[key].append(meta)
            else:
                names[key] = c
                application.append(c)
    strip_tools(root)
    out = os.path.join(T, 'AndroidManifest.xml')
    app.write(out, encoding='utf-8', xml_declaration=True)
    return out, [p for p in dict.fromkeys(packages) if p and p != APP]


def put_back_lstar(gen):
    """Restores android:lStar (0x01010647) in ColorStateListItem of every generated R."""
    for root, _, files in os.walk(gen):
        for f in files:
            if f != 'R.java':
                continue
            p = os.path.join(root, f)
            s = open(p, encoding='utf-8').read()
            m = re.search(r'public static (?:final )?int\[\] ColorStateListItem = \{([^}]*)\};', s)
            if not m:
                continue
            ids = [x.strip() for x in m.group(1).split(',') if x.strip()]
            fields = re.findall(r'public static (?:final )?int ColorStateListItem_(\w+)\s*=\s*(\d+);', s)
            by_index = {int(i): n for n, i in fields}
            pairs = [(ids[i], by_index[i]) for i in range(len(ids))] + [('0x01010647', 'android_lStar')]
            pairs.sort(key=lambda x: int(x[0], 16))
            s = s.replace(m.group(0), m.group(0).replace(m.group(1), ', '.join(i for i, _ in pairs)))
            for n, _ in fields:
                s = re.sub(r'(public static (?:final )?int ColorStateListItem_%s\s*=\s*)\d+;' % n,
                           lambda mm, n=n: mm.group(1) + str([x for _, x in pairs].index(n)) + ';', s)
            decl = re.search(r'public static (?:final )?int ColorStateListItem_\w+\s*=\s*\d+;', s).group(0)
            s = s.replace(decl, decl + '\n        public static int ColorStateListItem_android_lStar = %d;'
                          % [x for _, x in pairs].index('android_lStar'), 1)
            open(p, 'w', encoding='utf-8').write(s)


main = unpack(os.path.join(T, 'aars', 'main'), os.path.join(T, 'classes'))
main_names = {os.path.basename(d) for d in main}
test_dir = os.path.join(T, 'aars', 'test')
for f in os.listdir(test_dir) if os.path.isdir(test_dir) else []:
    if f[:-4] in main_names:
        os.remove(os.path.join(test_dir, f))
test = unpack(test_dir, os.path.join(T, 'test-classes'))
aars = main + test
res_dirs = []
for d in aars:
    r = os.path.join(d, 'res')
    if os.path.isdir(r) and os.listdir(r):
        fix_values(r)
        res_dirs += ['-S', r]
manifest, packages = merge_manifests(aars)
gen = os.path.join(T, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '-M', manifest,
       '-I', '/usr/share/android-framework-res/framework-res.apk', '-S', os.path.join(base, 'src/main/res')] \
      + res_dirs + ['-J', gen, '--extra-packages', ':'.join(packages), '-F', os.path.join(T, 'resources.ap_')]
subprocess.run(cmd, check=True)
put_back_lstar(gen)
