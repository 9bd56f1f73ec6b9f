/*
 * Converts VenueProduct to and from JSON for LoganSquare by streaming Jackson tokens. Reading
 * enters through parse or _parse, which loops over the object's fields and passes each one to
 * parseField; nested company, product and venue values go to their own mappers' static _parse
 * methods. Writing goes through _serialize, which emits the same three keys that parseField reads,
 * so written output parses back to the same fields.
 */
package com.jalrafen.coffee_automatization.model.unified;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalrafen.coffee_automatization.model.Product;
import com.jalrafen.coffee_automatization.model.Product$$JsonObjectMapper;
import com.jalrafen.coffee_automatization.model.Venue$$JsonObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class VenueProduct$$JsonObjectMapper extends JsonMapper<VenueProduct> {

  @Override
  public VenueProduct parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static VenueProduct _parse(JsonParser jsonParser) throws IOException {
    com.jalrafen.coffee_automatization.model.unified.VenueProduct instance = new com.jalrafen.coffee_automatization.model.unified.VenueProduct();
    // A fresh parser has no current token yet, so it is advanced once; a parser handed over by an
    // enclosing mapper already sits on the value and is left in place.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value such as JSON null or an array is skipped whole and yields null, not an
    // empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Consumes the subtree of an unrecognized object or array value so the next token read is
      // the next field name; after a handled nested object the parser sits on its END_OBJECT and
      // this does nothing.
      jsonParser.skipChildren();
    }

    return instance;
  }

  public static void parseField(com.jalrafen.coffee_automatization.model.unified.VenueProduct instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("company".equals(fieldName)) {
      instance.setCompany(Company$$JsonObjectMapper._parse(jsonParser));
    }
    else if ("items".equals(fieldName)) {
      // Any non-array value, including JSON null, leaves items null rather than an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<com.jalrafen.coffee_automatization.model.Product> collection1 = new ArrayList<com.jalrafen.coffee_automatization.model.Product>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          com.jalrafen.coffee_automatization.model.Product value1;

        value1 = com.jalrafen.coffee_automatization.model.Product$$JsonObjectMapper._parse(jsonParser);


          // Null results are dropped, so [{...}, null, {...}] becomes a list of two products.
          if (value1 != null) {
            collection1.add(value1);
          }
        }
        instance.setItems(collection1);
      } else {
        instance.setItems(null);
      }
    }
    else if ("venue_info".equals(fieldName)) {
      instance.setVenueInfo(com.jalrafen.coffee_automatization.model.Venue$$JsonObjectMapper._parse(jsonParser));
    }
  }


  @Override
  public void serialize(VenueProduct object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    VenueProduct$$JsonObjectMapper._serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(com.jalrafen.coffee_automatization.model.unified.VenueProduct object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it opens and closes itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    
    if (object.getCompany() != null) {
      jsonGenerator.writeFieldName("company");
      Company$$JsonObjectMapper._serialize(object.getCompany(), jsonGenerator, true);
    }
  
    // A null list omits the "items" key entirely, an empty list writes [], and null elements are
    // skipped, so the array can be shorter than the list.
    java.util.List<com.jalrafen.coffee_automatization.model.Product> lslocalitems = object.getItems();
    if (lslocalitems != null) {
      jsonGenerator.writeFieldName("items");
      jsonGenerator.writeStartArray();
      for (com.jalrafen.coffee_automatization.model.Product element1 : lslocalitems) {
        if (element1 != null) {
          com.jalrafen.coffee_automatization.model.Product$$JsonObjectMapper._serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getVenueInfo() != null) {
      jsonGenerator.writeFieldName("venue_info");
      com.jalrafen.coffee_automatization.model.Venue$$JsonObjectMapper._serialize(object.getVenueInfo(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
