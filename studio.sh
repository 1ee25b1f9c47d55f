#!/usr/bin/env bash
# Starts the 4GL Studio: the Eclipse 4.27 workbench (org.eclipse.ui.ide.workbench) with every Eclipse bundle, our
# plug-ins and the stand-in bundle of stubs/ (assembly/target/4.27/plugins, made by `mvn -B package -DskipTests`).
#   ./studio.sh [WORKSPACE] [eclipse arguments...]
#   WORKSPACE      the workspace (-data); kept between starts; default ./workspace beside this script.
#                  The stand-in backend keeps its data in WORKSPACE/.metadata/.plugins/com.branerix.erpln.jca/
#                  unless the system property erpln.standin.data names another folder (VMARGS="-Derpln.standin.data=DIR").
#   DATA           the workspace, as an environment variable (the tests use it)
#   PLUGINS        folder of bundle jars (default: assembly/target/4.27/plugins)
#   RUN            folder of the configuration area (default: ./run; its configuration/ is written anew each start)
#   JAVA           java binary (default: java on PATH; Java 17)
#   APP            application id (default org.eclipse.ui.ide.workbench; the tests' runner application runs the tests)
#   VMARGS         extra JVM arguments
# Needs a display: under no X server, run `xvfb-run -a ./studio.sh`.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
SET=${SET:-4.27}
PLUGINS=$(cd "${PLUGINS:-$HERE/assembly/target/$SET/plugins}" && pwd)
RUN=${RUN:-$HERE/run}
JAVA=${JAVA:-java}
APP=${APP:-org.eclipse.ui.ide.workbench}
DATA=${DATA:-$HERE/workspace}
if [ $# -gt 0 ] && [ "${1#-}" = "$1" ]; then DATA=$1; shift; fi

rm -rf "$RUN/configuration"
mkdir -p "$RUN/configuration" "$DATA"
DATA=$(cd "$DATA" && pwd)

one() {  # the single jar whose file name is <artifactId>-<version>.jar
  local f; f=$(ls "$PLUGINS"/"$1"-[0-9]*.jar 2>/dev/null | head -1)
  [ -n "$f" ] || { echo "missing bundle $1 in $PLUGINS" >&2; exit 1; }
  echo "$f"
}
FRAMEWORK=$(one org.eclipse.osgi)
LAUNCHER=$(one org.eclipse.equinox.launcher)

bundles=()
for jar in "$PLUGINS"/*.jar; do
  name=$(basename "$jar")
  case "$name" in
    org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-[0-9]*) continue ;;   # framework / launcher: not bundles to install
    org.eclipse.equinox.common-[0-9]*|org.apache.felix.scr-[0-9]*|org.eclipse.equinox.event-[0-9]*)
      bundles+=("reference:file:$jar@2:start") ;;
    org.eclipse.core.runtime-[0-9]*)
      bundles+=("reference:file:$jar@start") ;;
    *) bundles+=("reference:file:$jar") ;;
  esac
done

# preference defaults (there is no product to carry a plugin_customization.ini): org.eclipse.urischeme
# would otherwise run xdg-mime at start to register the eclipse+ URI schemes
echo "org.eclipse.urischeme/skipAutoRegistration=true" > "$RUN/configuration/plugin_customization.ini"

{
  echo "# written by studio.sh $(date -u +%FT%TZ)"
  echo "osgi.framework=file:$FRAMEWORK"
  echo "osgi.bundles=$(IFS=,; echo "${bundles[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "osgi.compatibility.bootdelegation=true"
  echo "eclipse.application=$APP"
  echo "eclipse.ignoreApp=false"
  echo "eclipse.pluginCustomization=$RUN/configuration/plugin_customization.ini"
} > "$RUN/configuration/config.ini"

export NO_AT_BRIDGE=1   # no accessibility bus under Xvfb
read -r -a EXTRA <<< "${VMARGS:-}"
VM=(-Xms256m -Xmx1g --add-modules=ALL-SYSTEM -Dosgi.requiredJavaVersion=17 "${EXTRA[@]}")
exec "$JAVA" "${VM[@]}" -jar "$LAUNCHER" -install "$RUN" -framework "file:$FRAMEWORK" \
  -configuration "$RUN/configuration" -data "$DATA" -consoleLog "$@"
