// Stand-in for the Firebase Realtime Database (not served by any registry here): a listener of a
// location's value.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
