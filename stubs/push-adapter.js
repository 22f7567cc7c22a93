// Stand-in for FCM/APNs delivery: a parse-server push adapter that records pushes instead of sending them.
// Each push becomes one JSON line in options.file (server/start.sh: /tmp/parse-backend/pushes.jsonl) and a console line.
const fs = require('fs');
module.exports = class RecordingPushAdapter {
  constructor(options = {}) { this.file = options.file || 'pushes.jsonl'; }
  getValidPushTypes() { return ['android', 'ios']; }
  async send(body, installations, pushStatusId) {
    const rec = { at: new Date().toISOString(), pushStatusId, data: body.data,
      installations: installations.map(i => ({ objectId: i.objectId, installationId: i.installationId,
        deviceType: i.deviceType, deviceToken: i.deviceToken, user: i.user && i.user.objectId })) };
    fs.appendFileSync(this.file, JSON.stringify(rec) + '\n');
    console.log('[push-adapter] ' + JSON.stringify(rec));
    return installations.map(i => ({ transmitted: true, device: { deviceType: i.deviceType, deviceToken: i.deviceToken } }));
  }
};
