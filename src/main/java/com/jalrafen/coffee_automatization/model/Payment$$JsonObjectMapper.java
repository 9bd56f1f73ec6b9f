package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Payment$$JsonObjectMapper extends JsonMapper<Payment> {

  @Override
  public Payment parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static Payment _parse(JsonParser jsonParser) throws IOException {
    Payment instance = new Payment();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(Payment instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("binding_id".equals(fieldName)) {
      instance.bindingID = jsonParser.getValueAsString(null);
    } else if ("client_id".equals(fieldName)) {
      instance.clientID = jsonParser.getValueAsString(null);
    } else if ("return_url".equals(fieldName)) {
      instance.returnURL = jsonParser.getValueAsString(null);
    } else if ("type_id".equals(fieldName)) {
      instance.typeID = jsonParser.getValueAsInt();
    } else if ("wallet_payment".equals(fieldName)) {
      instance.wallet = jsonParser.getValueAsDouble();
    }
  }

  @Override
  public void serialize(Payment object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Payment object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeStringField("binding_id", object.bindingID);
    jsonGenerator.writeStringField("client_id", object.clientID);
    jsonGenerator.writeStringField("return_url", object.returnURL);
    jsonGenerator.writeNumberField("type_id", object.typeID);
    jsonGenerator.writeNumberField("wallet_payment", object.wallet);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
