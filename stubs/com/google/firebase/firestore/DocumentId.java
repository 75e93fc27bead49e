/*
 * Stand-in for Firestore's @DocumentId (see FirebaseFirestore): the annotated field is not stored,
 * and reading a document into an object fills it with the document's id.
 */
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DocumentId {
}
