// Cloud Code. sendPush {to: a _User objectId, data: the push payload}: pushes to that user's installations.
Parse.Cloud.define('sendPush', async (request) => {
  const user = new Parse.User(); user.id = request.params.to;
  const where = new Parse.Query(Parse.Installation).equalTo('user', user);
  await Parse.Push.send({ where, data: request.params.data }, { useMasterKey: true });
  return 'sent';
});
