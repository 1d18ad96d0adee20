// Report logic in its plainest form (the stand-in report-generator does not run it): turns the
// report JSON into the data of report-template.ejs, one row per object holding fileName and lineNumber.
module.exports = function (data) {
  var issues = [];
  (function walk(node, category) {
    if (Array.isArray(node)) { node.forEach(function (v) { walk(v, category); }); return; }
    if (!node || typeof node !== 'object') { return; }
    category = node.category || node.internalCategory || category;
    if ('fileName' in node && 'lineNumber' in node) {
      issues.push({ category: category, fileName: node.fileName, lineNumber: node.lineNumber,
                    severity: node.severity != null ? node.severity : node.friority });
    }
    Object.keys(node).forEach(function (k) { walk(node[k], category); });
  })(data);
  var ctx = data.contextMap || {};
  return { title: data.title || [ctx.projectName, ctx.versionName, ctx.taskName].filter(Boolean).join(' / '), issues: issues };
};
