#!/bin/sh
# Installs an AV4 update on macOS. Updater.installMac runs this script once the
# update (av4.zip, downloaded to the temp folder) is complete, and quits AV4
# when it returns: the update is unpacked into /Applications, and the new
# application is opened once the running one has ended.
update="${TMPDIR:-/tmp}/av4.zip"
[ -f "$update" ] || { echo "no update at $update"; exit 1; }
unzip -o -q "$update" -d /Applications || exit 1
( while kill -0 $PPID 2>/dev/null; do sleep 1; done
  open "/Applications/Applied Vision 4.app" ) >/dev/null 2>&1 &
