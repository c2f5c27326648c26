// Android build step run by gmavenplus at generate-sources: puts the AAR libraries' classes on the class paths,
// makes R and the resource APK with Debian's aapt, and writes Robolectric's test_config.properties.
import groovy.ant.AntBuilder
import groovy.xml.XmlSlurper
def ant = new AntBuilder()
def base = project.basedir
def target = new File(project.build.directory)
def classes = new File(project.build.outputDirectory)
def testClasses = new File(project.build.testOutputDirectory)
def aars = new File(target, 'aars')
def rDir = new File(target, 'generated-sources/r')
def frameworkRes = project.properties['framework.res']
def appPackage = 'com.xiafantv.app'
def extraPackages = ['downloader', 'com.welsalio.videocontroller', 'com.allenex.dlna', 'com.welsalio.app.dkplayer', 'butterknife', 'com.qq.e']

// aapt v1 reads neither of these aapt2 forms: rewrite them with the same meaning
def fixValues = { File dir ->
    dir.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.getText('UTF-8')
        def fixed = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        fixed = fixed.replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"\s*\/>/, '<attr name="$1"/>')
        fixed = fixed.replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"\s*\/>/, '<attr name="$1"/>')
        fixed = fixed.replaceAll(/"@id\//, '"@+id/')
        if (fixed != text) f.write(fixed, 'UTF-8')
    }
}

def libraries = []
project.artifacts.each { a ->
    if (a.type != 'aar') return
    def dir = new File(aars, a.groupId + '_' + a.artifactId)
    // the marker holds the version unpacked: another version is unpacked afresh, and its classes replace the old ones
    def fresh = !new File(dir, '.unpacked').exists() || new File(dir, '.unpacked').text != a.version
    if (fresh) {
        ant.delete(dir: dir, quiet: true)
        ant.unzip(src: a.file, dest: dir)
        def res = new File(dir, 'res')
        if (res.exists()) fixValues(res)
        new File(dir, '.unpacked').text = a.version
    }
    def out = a.scope == 'test' ? testClasses : classes
    out.mkdirs()
    def jars = [new File(dir, 'classes.jar')]
    def libs = new File(dir, 'libs')
    if (libs.exists()) libs.eachFileMatch(~/.*\.jar/) { jars << it }
    jars.findAll { it.exists() }.each { jar ->
        ant.unzip(src: jar, dest: out, overwrite: fresh) {
            patternset { exclude(name: 'META-INF/*.SF'); exclude(name: 'META-INF/*.RSA'); exclude(name: 'META-INF/*.DSA') }
        }
    }
    if (a.scope != 'test') libraries << dir
}

// aapt: the app's res first (the first -S wins), then each library's, in dependency order
def symbols = new File(target, 'r-symbols')
rDir.mkdirs(); symbols.mkdirs()
def apk = new File(target, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path, '-I', frameworkRes,
           '-J', rDir.path, '--output-text-symbols', symbols.path, '-F', apk.path,
           '-S', new File(base, 'src/main/res').path]
libraries.each { if (new File(it, 'res').exists()) cmd += ['-S', new File(it, 'res').path] }
def assets = new File(base, 'src/main/assets')
if (assets.exists()) cmd += ['-A', assets.path]
cmd += ['--extra-packages', extraPackages.join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new RuntimeException('aapt failed:\n' + err)

// library R classes, from each library's R.txt with the app's ids
def ids = [:]
new File(symbols, 'R.txt').eachLine { line ->
    def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
    if (m) ids[m[0][2] + ' ' + m[0][3]] = [m[0][1], m[0][4]]
}
libraries.each { dir ->
    def rTxt = new File(dir, 'R.txt')
    def manifest = new File(dir, 'AndroidManifest.xml')
    if (!rTxt.exists() || !manifest.exists()) return
    def pkg = new XmlSlurper().parse(manifest).@package.text()
    if (!pkg || pkg == appPackage || pkg in extraPackages) return
    def types = new TreeMap()
    rTxt.eachLine { line ->
        def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) /
        if (!m) return
        def key = m[0][2] + ' ' + m[0][3]
        if (ids[key]) types.computeIfAbsent(m[0][2], { new TreeMap() })[m[0][3]] = ids[key]
    }
    def out = new File(rDir, pkg.replace('.', '/') + '/R.java')
    out.parentFile.mkdirs()
    out.withWriter('UTF-8') { w ->
        w << "package ${pkg};\n\npublic final class R {\n"
        types.each { type, entries ->
            w << "  public static final class ${type} {\n"
            entries.each { name, v -> w << "    public static final ${v[0]} ${name} = ${v[0] == 'int[]' ? v[1] : v[1]};\n" }
            w << "  }\n"
        }
        w << "}\n"
    }
}

// Robolectric reads these three keys
def config = new File(testClasses, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').absolutePath}\n" +
        "android_resource_apk=${apk.absolutePath}\n" +
        "android_custom_package=${appPackage}\n"
